// Stand-in for the Sina Weibo SDK (not served by any registry): a plain data holder for the image
// part of a Weibo share (RuntShare builds one and never sends it).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	public Bitmap image;

	public void setImageObject(Bitmap bitmap) {
		this.image = bitmap;
	}
}
