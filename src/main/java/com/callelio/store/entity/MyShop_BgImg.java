package com.callelio.store.entity;

/**
 * ShopInfo's background image object {url, filename, ext}, filled by Gson.
 */
public class MyShop_BgImg {

	private String url;
	private String filename;
	private String ext;

	public String getUrl() {
		return url;
	}

	public String getFilename() {
		return filename;
	}

	public String getExt() {
		return ext;
	}

}
