/*
 * Holds a purchase price, a minimum and maximum sale price and a suggested price, all as strings
 * in a Serializable bean.
 */
package com.callelio.store.entity;

import java.io.Serializable;

public class Supply implements Serializable{
	private String purchase_price;
	/**
	 * Nothing checks that sale_price_min is at most sale_price_max or that any value parses as a
	 * number; callers must parse before comparing.
	 */
	private String sale_price_min;
	private String sale_price_max;
	private String suggest_price;

	public String getPurchase_price() {
		return purchase_price;
	}

	public void setPurchase_price(String purchase_price) {
		this.purchase_price = purchase_price;
	}

	public String getSale_price_min() {
		return sale_price_min;
	}

	public void setSale_price_min(String sale_price_min) {
		this.sale_price_min = sale_price_min;
	}

	public String getSale_price_max() {
		return sale_price_max;
	}

	public void setSale_price_max(String sale_price_max) {
		this.sale_price_max = sale_price_max;
	}

	public String getSuggest_price() {
		return suggest_price;
	}

	public void setSuggest_price(String suggest_price) {
		this.suggest_price = suggest_price;
	}

}
