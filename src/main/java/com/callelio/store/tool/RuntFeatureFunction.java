package com.callelio.store.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 常用功能
 */
public class RuntFeatureFunction {

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Hides the keyboard of the activity's focused view. */
	public static void hideSoftInput(Context context) {
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Whether a file suffix (with the dot, e.g. ".jpg") names a picture. */
	public static boolean isPic(String suffix) {
		String s = suffix.toLowerCase();
		return s.equals(".jpg") || s.equals(".jpeg") || s.equals(".png") || s.equals(".gif") || s.equals(".bmp");
	}

	/** Saves the picture as a JPEG in &lt;sdcard&gt;/Research and returns its path (null on failure). */
	public static String saveTempBitmap(Bitmap bitmap, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Research");
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
