/*
 * A serializable bundle of one order's reply values, all kept as strings and read through getters
 * only. Because Gson fills the private fields directly, there are no setters, and renaming a field
 * would change the reply key it maps to. Besides item, price and status values, it carries the
 * receiver's address and phone, the cancel state and a min/max price range.
 */
package com.callelio.store.entity;

import java.io.Serializable;

/**
 * One order of Order/orderList1's data.orderList, filled by Gson, so the fields carry the reply's keys.
 * time is Unix seconds and num the total number of orders, both as text.
 */
public class Order implements Serializable {

	private String id;
	private String ordersn;
	private String itemName;
	private String item_thumb;
	/**
	 * status and state are two separate reply values; neither is decoded here.
	 */
	private String status;
	private String state;
	private String realPrice;
	private String itemCatalog;
	private String item_num;
	/**
	 * Unix seconds as text; multiply by 1000 for java.util.Date, so "1500000000" becomes
	 * 1500000000000 ms.
	 */
	private String time;
	private String order_type;
	private String root;
	private String supply_id;
	private String orderDetailUrl;
	private String itemUrl;
	/**
	 * Not this order's quantity (that is item_num) but the total order count, repeated on each
	 * row.
	 */
	private String num;
	/**
	 * The four cancel fields come straight from the reply as text, and cancel_price is an amount
	 * like the other prices.
	 */
	private String cancel_type;
	private String cancel_status;
	private String cancel_deal;
	private String cancel_price;
	private String address;
	private String receive_name;
	private String receive_phone;
	/**
	 * price_min and price_max bound a price range as text; item_price is the single price.
	 */
	private String price_min;
	private String price_max;
	private String item_price;

	public String getId() {
		return id;
	}

	public String getOrdersn() {
		return ordersn;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItem_thumb() {
		return item_thumb;
	}

	public String getStatus() {
		return status;
	}

	public String getState() {
		return state;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public String getItemCatalog() {
		return itemCatalog;
	}

	public String getItem_num() {
		return item_num;
	}

	public String getTime() {
		return time;
	}

	public String getOrder_type() {
		return order_type;
	}

	public String getRoot() {
		return root;
	}

	public String getSupply_id() {
		return supply_id;
	}

	public String getOrderDetailUrl() {
		return orderDetailUrl;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public String getNum() {
		return num;
	}

	public String getCancel_type() {
		return cancel_type;
	}

	public String getCancel_status() {
		return cancel_status;
	}

	public String getCancel_deal() {
		return cancel_deal;
	}

	public String getCancel_price() {
		return cancel_price;
	}

	public String getAddress() {
		return address;
	}

	public String getReceive_name() {
		return receive_name;
	}

	public String getReceive_phone() {
		return receive_phone;
	}

	public String getPrice_min() {
		return price_min;
	}

	public String getPrice_max() {
		return price_max;
	}

	public String getItem_price() {
		return item_price;
	}

}
