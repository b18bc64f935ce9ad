/*
 * Holds one group's id with its purchase price, suggested price and minimum and maximum sale
 * prices, all as strings with plain get and set pairs.
 */
package com.callelio.store.entity;

public class MyGroup {
	private String groupId;
	private String purchasePrice;
	/**
	 * The sale range is two separate strings; nothing here keeps salePriceMin at or below
	 * salePriceMax or checks that either is numeric.
	 */
	private String salePriceMin;
	private String salePriceMax;
	private String suggestPrice;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(String purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public String getSalePriceMin() {
		return salePriceMin;
	}

	public void setSalePriceMin(String salePriceMin) {
		this.salePriceMin = salePriceMin;
	}

	public String getSalePriceMax() {
		return salePriceMax;
	}

	public void setSalePriceMax(String salePriceMax) {
		this.salePriceMax = salePriceMax;
	}

	public String getSuggestPrice() {
		return suggestPrice;
	}

	public void setSuggestPrice(String suggestPrice) {
		this.suggestPrice = suggestPrice;
	}

}
