/*
 * Builds its screen in code: a bar with back, the album title and a done button that counts picks,
 * above a three-column grid of the album's pictures. Tapping a cell flips that item's isSelected
 * flag, and selectTotal counts the ticks made here. A new tick is allowed only while the pictures
 * already in the shared RuntBimp list plus the ones ticked here stay below the limit. Done copies
 * the ticked paths into that shared list, sets RESULT_OK and closes. Back closes without touching
 * the list.
 */
package com.callelio.store.testpic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of one album (extra RuntTestPicActivity.EXTRA_IMAGE_LIST). The user ticks pictures;
 * "完成" appends their paths to RuntBimp.drr (or drrCover when "isCover") and closes.
 */
public class RuntImageGridActivity extends Activity {

	/** Most pictures a good may hold (RuntAddGoodActivity hides its add tile at 9). */
	private static final int MAX_PICTURES = 9;
	/** Most covers (RuntAddGoodActivity and RequestParenterActivity hide their add tile at 5). */
	private static final int MAX_COVERS = 5;

	private List<RuntImageItem> dataList;
	private boolean isCover;
	private int selectTotal = 0;
	private Button btnDone;
	private GridAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives null, which is replaced by an empty list, so the grid is empty and
		// done adds nothing.
		dataList = (List<RuntImageItem>) getIntent().getSerializableExtra(RuntTestPicActivity.EXTRA_IMAGE_LIST);
		if (dataList == null) {
			dataList = new ArrayList<RuntImageItem>();
		}
		isCover = getIntent().getBooleanExtra("isCover", false);
		float density = getResources().getDisplayMetrics().density;
		// 8 dp in pixels; at density 2.0 this is 16 px, and the grid spacing uses half of it.
		int pad = (int) (8 * density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		TextView back = new TextView(this);
		back.setText("返回");
		back.setPadding(pad, pad, pad, pad);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		btnDone = new Button(this);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size check is repeated per item at copy time, in grid order, so the shared
				// list never grows past 9 (or 5 in cover mode) even if it changed after the ticks
				// were made.
				List<String> target = isCover ? RuntBimp.drrCover : RuntBimp.drr;
				for (RuntImageItem item : dataList) {
					if (item.isSelected && target.size() < limit()) {
						target.add(item.imagePath);
					}
				}
				setResult(RESULT_OK);
				finish();
			}
		});
		bar.addView(btnDone);
		root.addView(bar);

		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(pad / 2);
		gridView.setVerticalSpacing(pad / 2);
		gridView.setPadding(pad / 2, 0, pad / 2, 0);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RuntImageItem item = dataList.get(position);
				// Unticking is always allowed. With 3 covers held and 2 ticked, 3 + 2 < 5 fails,
				// so a third tick only shows the limit toast.
				if (item.isSelected) {
					item.isSelected = false;
					selectTotal--;
				} else if (picked() + selectTotal < limit()) {
					item.isSelected = true;
					selectTotal++;
				} else {
					Toast.makeText(RuntImageGridActivity.this, "最多选择" + limit() + "张图片", Toast.LENGTH_SHORT).show();
				}
				// The label is refreshed and the cells are rebound so the tick badges match the
				// flags.
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
		// Height 0 with weight 1 makes the grid take all the space below the bar.
		root.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		showCount();
	}

	/**
	 * 5 in cover mode, else 9.
	 */
	private int limit() {
		return isCover ? MAX_COVERS : MAX_PICTURES;
	}

	/**
	 * Size of the same shared list the done button appends to.
	 */
	private int picked() {
		return isCover ? RuntBimp.drrCover.size() : RuntBimp.drr.size();
	}

	private void showCount() {
		btnDone.setText("完成(" + selectTotal + ")");
	}

	/**
	 * One cell per dataList item; the item id is its position.
	 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			float density = getResources().getDisplayMetrics().density;
			// A new cell gets a 110 dp centre-cropped image as child 0 and a 26 dp tick badge at
			// top right as child 1. Lines below look these up by index on recycled cells too.
			if (convertView == null) {
				FrameLayout cell = new FrameLayout(RuntImageGridActivity.this);
				ImageView iv = new ImageView(RuntImageGridActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						(int) (110 * density)));
				TextView tick = new TextView(RuntImageGridActivity.this);
				tick.setText("✓");
				tick.setTextColor(Color.WHITE);
				tick.setGravity(Gravity.CENTER);
				tick.setBackgroundColor(Color.parseColor("#3F8FD2"));
				int size = (int) (26 * density);
				cell.addView(tick, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
				convertView = cell;
			}
			FrameLayout cell = (FrameLayout) convertView;
			RuntImageItem item = dataList.get(position);
			Bitmap bitmap = null;
			try {
				// On IOException the bitmap stays null, and setImageBitmap(null) clears a recycled
				// cell so it does not keep the previous picture.
				bitmap = RuntBimp.decodeSampled(item.imagePath, 200);
			} catch (IOException e) {
				e.printStackTrace();
			}
			((ImageView) cell.getChildAt(0)).setImageBitmap(bitmap);
			// The badge is shown only for ticked items; otherwise it is GONE and takes no space.
			cell.getChildAt(1).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
