package com.callelio.store.testpic;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RuntFileUtils {

	/** Saves bm as name + ".jpg" in the app's picture folder on external storage. */
	public static File saveBitmap(Bitmap bm, String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "store_photo");
		dir.mkdirs();
		File f = new File(dir, name + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}
}
