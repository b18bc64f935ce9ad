/*
 * Shows one picture from the shared RuntBimp bitmap lists full screen, under a bar with back, an
 * "n/total" counter and a delete button. Delete edits the chosen set's lists and counter, sets
 * RESULT_OK and closes. Back closes without changes.
 */
package com.callelio.store.testpic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows picture "ID" of RuntBimp.bmp (bmpCover when "isCover"). "删除" removes it from the shared
 * lists, unless the pictures are read-only ("isdis": a distributed good, "isExpre": a buyer's
 * after-sale photos).
 */
public class RuntPhotoActivity extends Activity {

	private int id;
	private boolean isCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Index into the chosen bitmap list; 0 when the extra is absent.
		id = getIntent().getIntExtra("ID", 0);
		isCover = getIntent().getBooleanExtra("isCover", false);
		boolean readOnly = getIntent().getBooleanExtra("isdis", false)
				|| getIntent().getBooleanExtra("isExpre", false);
		List<Bitmap> bitmaps = isCover ? RuntBimp.bmpCover : RuntBimp.bmp;
		int pad = (int) (8 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setPadding(pad, pad, pad, pad);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back);
		TextView title = new TextView(this);
		// Shown 1-based, so id 2 of 4 pictures reads "3/4".
		title.setText((id + 1) + "/" + bitmaps.size());
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button delete = new Button(this);
		delete.setText("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePhoto();
				setResult(RESULT_OK);
				finish();
			}
		});
		if (readOnly) {
			delete.setVisibility(View.GONE);
		}
		bar.addView(delete);
		root.addView(bar);

		ImageView photo = new ImageView(this);
		photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// An out-of-range id leaves the image empty instead of throwing.
		if (id < bitmaps.size()) {
			photo.setImageBitmap(bitmaps.get(id));
		}
		root.addView(photo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	/** Removes picture id from the bitmap, path and file lists, which are index-aligned. */
	private void deletePhoto() {
		// Each list is bounds-checked on its own, so shorter path or file lists do not throw. With
		// bmp size 3, drr size 2 and id 2, the bitmap is removed and drr is left alone. The
		// counter drops only when a bitmap was removed.
		if (isCover) {
			if (id < RuntBimp.bmpCover.size()) {
				RuntBimp.bmpCover.remove(id);
				if (id < RuntBimp.drrCover.size()) {
					RuntBimp.drrCover.remove(id);
				}
				if (id < RuntBimp.filsCover.size()) {
					RuntBimp.filsCover.remove(id);
				}
				RuntBimp.maxCover--;
			}
		} else {
			if (id < RuntBimp.bmp.size()) {
				RuntBimp.bmp.remove(id);
				if (id < RuntBimp.drr.size()) {
					RuntBimp.drr.remove(id);
				}
				if (id < RuntBimp.filsImgs.size()) {
					RuntBimp.filsImgs.remove(id);
				}
				RuntBimp.max--;
			}
		}
	}
}
