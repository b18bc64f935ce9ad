/*
 * A plain holder of one item's id, image, name, price and link, all as strings. The id has only a
 * setter, so it is stored but not read back through this class.
 */
package com.callelio.store.entity;

/**
 * One item shown for another shop in the shop list.
 */
public class HisShop_Product {

	private String id;
	private String image;
	private String item_name;
	private String item_price;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getItem_price() {
		return item_price;
	}

	public void setItem_price(String item_price) {
		this.item_price = item_price;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
