package com.callelio.store.tool;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享到朋友圈的图片：下载、保存到 &lt;sdcard&gt;/aShareImgs、读出路径
 */
public class ImageUtils {

	private static File shareDir() {
		return new File(Environment.getExternalStorageDirectory(), "aShareImgs");
	}

	/** Empties the share folder. */
	public static void del() {
		File[] files = shareDir().listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** Downloads a picture; null on failure. */
	public static Bitmap returnBitmap(String url) {
		return RuntToolBitmap.getBitmapFromUrl(url);
	}

	/** Saves the picture as dir/name.jpg; a null picture saves nothing. */
	public static void SavaImage(Bitmap bitmap, String dir, String name) {
		if (bitmap == null) {
			return;
		}
		File folder = new File(dir);
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, name + ".jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Paths of the pictures in the share folder. */
	public static List<String> getImagePathFromSD() {
		List<String> paths = new ArrayList<String>();
		File[] files = shareDir().listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				paths.add(f.getPath());
			}
		}
		return paths;
	}
}
