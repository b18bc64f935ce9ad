/*
 * Returns the default display's width or height in pixels for an activity, filling a new
 * DisplayMetrics on each call.
 */
package com.callelio.store.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 设备屏幕尺寸
 */
public class DeviceUtils {

	public static int getWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
