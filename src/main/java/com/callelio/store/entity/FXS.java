package com.callelio.store.entity;

import java.io.Serializable;

/**
 * One distributor in a group's retail list, filled by Gson. The avatar is url + filename + ext under
 * the group's URL host.
 */
public class FXS implements Serializable {

	private String retail_id;
	private String shop_nickname;
	private String shop_phone;
	private String url;
	private String filename;
	private String ext;

	public String getRetail_id() {
		return retail_id;
	}

	public String getShop_nickname() {
		return shop_nickname;
	}

	public String getShop_phone() {
		return shop_phone;
	}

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
