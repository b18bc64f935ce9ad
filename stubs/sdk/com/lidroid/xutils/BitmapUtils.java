// Stand-in for the xUtils SDK (not served by any registry): BitmapUtils(Context).display(ImageView,
// url) hands the load on to Universal Image Loader, which the app's Application initialises; if it
// is not initialised yet, it is initialised here with UIL's default configuration.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void display(ImageView view, String url) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		loader.displayImage(url, view);
	}
}
