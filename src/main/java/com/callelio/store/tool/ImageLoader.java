package com.callelio.store.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 异步加载网络图片到ImageView
 */
public class ImageLoader {

	/**
	 * Loads url into imageView on a worker thread.
	 *
	 * @param progressBar shown while loading, if not null
	 * @param defaultImg  drawable shown until the picture arrives and when it fails, if not 0
	 * @param isRound     crop the picture to a circle
	 * @param isCorner    round the picture's corners
	 */
	public void getBitmap(Context context, final ImageView imageView, final ProgressBar progressBar,
			final String url, final int defaultImg, final boolean isRound, final boolean isCorner) {
		if (defaultImg != 0) {
			imageView.setImageResource(defaultImg);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = RuntToolBitmap.getBitmapFromUrl(url);
				if (bitmap != null && isRound) {
					bitmap = RuntToolBitmap.toRoundBitmap(bitmap);
				} else if (bitmap != null && isCorner) {
					bitmap = RuntToolBitmap.toRoundCorner(bitmap);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						if (result != null) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		}.start();
	}
}
