// Stand-in for the Sina Weibo SDK (not served by any registry): a plain data holder for the web
// page part of a Weibo share (RuntShare builds one and never sends it).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

	public String identify;
	public String title;
	public String description;
	public String defaultText;
	public Bitmap thumbImage;

	public void setThumbImage(Bitmap thumb) {
		this.thumbImage = thumb;
	}
}
