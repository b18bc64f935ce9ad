/*
 * Holds one shop's id, nickname, url, a num string and its HisShop_Product list; every field is a
 * string except the list, which getItem returns by reference.
 */
package com.callelio.store.entity;

import java.util.List;

public class HisShop {
	private String id;
	private String shop_nickname;
	private List<HisShop_Product> item;
	private String shop_url;
	/**
	 * num is stored as text; nothing here parses or validates it.
	 */
	private String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShop_nickname() {
		return shop_nickname;
	}

	public void setShop_nickname(String shop_nickname) {
		this.shop_nickname = shop_nickname;
	}

	public List<HisShop_Product> getItem() {
		return item;
	}

	public void setItem(List<HisShop_Product> item) {
		this.item = item;
	}

	public String getShop_url() {
		return shop_url;
	}

	public void setShop_url(String shop_url) {
		this.shop_url = shop_url;
	}

}
