/*
 * Shows the device's image buckets in a grid and opens a per-bucket image grid when one is tapped.
 * On creation it records how many images are already chosen in the shared RuntBimp list (drrCover
 * when launched with isCover, otherwise drr), then loads the buckets from RuntAlbumHelper. When
 * the image grid returns under request code 103, it closes itself if that chosen count has
 * changed, so a finished pick returns straight to the caller.
 */
package com.callelio.store.testpic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;

import java.io.Serializable;
import java.util.List;

public class RuntTestPicActivity extends BaseActivity {

	public static final String EXTRA_IMAGE_LIST = "imagelist";
	List<RuntImageBucket> dataList;
	GridView gridView;
	RuntImageBucketAdapter adapter;
	RuntAlbumHelper helper;
	/**
	 * Static, so it outlives this activity and is replaced by a fresh decode on each initData
	 * call.
	 */
	public static Bitmap bimap;
	/**
	 * Chosen-list size at launch; onActivityResult compares against it to tell whether a pick
	 * happened.
	 */
	private int count = 0;
	private boolean isCover = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		setTitleBar(100);
		isCover = getIntent().getBooleanExtra("isCover", false);

		Log.i("isCover", isCover + " RuntTestPicActivity");

		helper = RuntAlbumHelper.getHelper();
		// Initialised with the application context before initData asks it for buckets.
		helper.init(getApplicationContext());

		// Snapshot taken before the grid opens, e.g. drr holding 2 images now and 3 after return
		// makes onActivityResult finish this screen.
		count = isCover ? RuntBimp.drrCover.size() : RuntBimp.drr.size();

		initData();

		initView();
	}

	private void initData() {
		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new RuntImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RuntTestPicActivity.this, RuntImageGridActivity.class);
				// Passes the tapped bucket's images under EXTRA_IMAGE_LIST, plus isCover so the
				// grid fills the same shared list this screen counted.
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				intent.putExtra("title", "相册");
				intent.putExtra("isCover", isCover);
				startActivityForResult(intent, 103);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("METHOD", String.format("RuntTestPicActivity requestCode%s, resultCode%s, data%s", requestCode, resultCode, data));
		switch (requestCode) // 关闭相册
		{
		case 103:
			Log.i("onActivityResult", "RuntTestPicActivity drrCover:" + RuntBimp.drrCover.size() + " drr" + RuntBimp.drr.size());
			if (isCover) {
				// An unchanged size means the user backed out without picking, so the bucket list
				// stays open for another choice.
				if (RuntBimp.drrCover.size() != count) {
					finish();
				}
			} else {
				if (RuntBimp.drr.size() != count) {
					finish();
				}
			}
			break;
		}
	}

}
