/*
 * A plain holder of one item's id, owning shop id, name, portrait image, price and page link, all
 * strings with getters and setters and no checks.
 */
package com.callelio.store.entity;

/**
 * An item offered for distribution.
 */
public class SimpleItemInfo {

	private String id;
	private String shopId;
	private String itemName;
	private String itemPortrait;
	/**
	 * The price is kept as text, so sorting or summing needs parsing first; otherwise "10.00"
	 * sorts before "9.90".
	 */
	private String itemPrice;
	private String itemUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemPortrait() {
		return itemPortrait;
	}

	public void setItemPortrait(String itemPortrait) {
		this.itemPortrait = itemPortrait;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

}
