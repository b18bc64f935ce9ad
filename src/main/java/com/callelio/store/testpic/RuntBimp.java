package com.callelio.store.testpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Photos picked for the current screen, shared by the picture screens. bmp, filsImgs and
 * drr[0..max) describe the same pictures index by index; the Cover lists and maxCover likewise.
 */
public class RuntBimp {

	public static int max = 0;
	public static int maxCover = 0;

	public static List<String> drr = new ArrayList<String>();
	public static List<String> drrCover = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<Bitmap> bmpCover = new ArrayList<Bitmap>();
	public static List<File> filsImgs = new ArrayList<File>();
	public static List<File> filsCover = new ArrayList<File>();

	/** Decodes the picture at path, halved until neither side exceeds 1000 pixels. */
	public static Bitmap revitionImageSize(String path) throws IOException {
		return decodeSampled(path, 1000);
	}

	static Bitmap decodeSampled(String path, int maxSide) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sample = 1;
		while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new BufferedInputStream(new FileInputStream(path));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
