/*
 * Adapts a list of RuntImageBucket albums to an AdapterView. Each cell is a vertical LinearLayout
 * built in code with a cropped cover image, the album name and the picture count. Cells are reused
 * through a Holder kept in the view tag. The cover is decoded on each getView from the album's
 * first path, with no side over 200 pixels, and falls back to RuntTestPicActivity.bimap when the
 * album is empty or decoding yields nothing.
 */
package com.callelio.store.testpic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

/**
 * One cell per album: the newest picture as cover, the album name and its picture count.
 */
public class RuntImageBucketAdapter extends BaseAdapter {

	private Activity act;
	private List<RuntImageBucket> dataList;

	public RuntImageBucketAdapter(Activity act, List<RuntImageBucket> list) {
		this.act = act;
		dataList = list;
	}

	@Override
	public int getCount() {
		// A null list shows no cells instead of failing.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		ImageView iv;
		TextView name;
		TextView count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Sizes are given in dp and turned into pixels: at density 2.0, padding 6 becomes 12
			// px and the image height 100 becomes 200 px.
			float density = act.getResources().getDisplayMetrics().density;
			LinearLayout cell = new LinearLayout(act);
			cell.setOrientation(LinearLayout.VERTICAL);
			int pad = (int) (6 * density);
			cell.setPadding(pad, pad, pad, pad);
			holder = new Holder();
			holder.iv = new ImageView(act);
			holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(holder.iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (100 * density)));
			holder.name = new TextView(act);
			holder.name.setSingleLine(true);
			cell.addView(holder.name);
			holder.count = new TextView(act);
			cell.addView(holder.count);
			// The tag keeps the holder, so a recycled cell skips building its views again.
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (Holder) convertView.getTag();
		}
		RuntImageBucket bucket = dataList.get(position);
		holder.name.setText(bucket.bucketName);
		// Example: a count of 12 shows "12张".
		holder.count.setText(bucket.count + "张");
		Bitmap cover = null;
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			try {
				// The bounds are read first to pick the sample size: a 4000×3000 photo halves up
				// to sample 32, since 4000/32 = 125 is the first width within 200.
				cover = RuntBimp.decodeSampled(bucket.imageList.get(0).imagePath, 200);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// decodeStream returns null for a file it cannot decode, and that case also takes the
		// fallback image.
		holder.iv.setImageBitmap(cover != null ? cover : RuntTestPicActivity.bimap);
		return convertView;
	}
}
