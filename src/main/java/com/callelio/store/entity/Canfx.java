/*
 * Carries one item's SimpleItemInfo alongside its purchase, suggested, minimum and maximum prices
 * and a retail status, all as plain mutable fields with get and set pairs.
 */
package com.callelio.store.entity;

public class Canfx {

	private SimpleItemInfo simpleItemInfo;
	/**
	 * Prices are kept as strings, so nothing here checks that they are numeric or that price_min
	 * does not exceed price_max; callers must parse and compare them.
	 */
	private String purchasePrice;
	private String suggestPrice;
	private String price_min;
	private String price_max;
	private String retailStatus;

	public SimpleItemInfo getSimpleItemInfo() {
		return simpleItemInfo;
	}

	public void setSimpleItemInfo(SimpleItemInfo simpleItemInfo) {
		this.simpleItemInfo = simpleItemInfo;
	}

	public String getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(String purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public String getSuggestPrice() {
		return suggestPrice;
	}

	public void setSuggestPrice(String suggestPrice) {
		this.suggestPrice = suggestPrice;
	}

	public String getPrice_min() {
		return price_min;
	}

	public void setPrice_min(String price_min) {
		this.price_min = price_min;
	}

	public String getPrice_max() {
		return price_max;
	}

	public void setPrice_max(String price_max) {
		this.price_max = price_max;
	}

	public String getRetailStatus() {
		return retailStatus;
	}

	public void setRetailStatus(String retailStatus) {
		this.retailStatus = retailStatus;
	}

}
