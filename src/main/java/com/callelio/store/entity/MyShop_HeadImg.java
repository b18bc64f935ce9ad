package com.callelio.store.entity;

/**
 * An image object {url, filename, ext} as the server sends it, filled by Gson: the shop's portrait
 * in ShopInfo and the portrait of a distributor's shop in Fxr.
 */
public class MyShop_HeadImg {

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
