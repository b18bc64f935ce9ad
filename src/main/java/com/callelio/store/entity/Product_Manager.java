/*
 * Describes one managed product: its id, type, name, image, price and stock text, url, supply
 * text, several price strings, a total, a Supply and a list of Group entries. Every field is an
 * independent mutable string or reference with a get and set pair, there is no constructor, and no
 * method derives one field from another, so each field stays null until it is set.
 */
package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品管理
 */
public class Product_Manager implements Serializable {
	private String goods_id;
	private String itemType;// 产品类别
	private String itemName;// 产品名称
	private String itemPortrait;// 产品头像
	private String itemPrice;// 供货平台定价
	private String itemStore;// 产品库存
	private String itemUrl;
	private String itemType1;
	private String item_supply;
	/**
	 * These four prices sit beside the Supply object's own purchase, sale range and suggested
	 * prices; setting one copy never updates the other, so code that changes prices must set both
	 * wherever both are read.
	 */
	private String purchasePrice;
	private String suggestPrice;
	private String sale_price_min;
	private String sale_price_max;
	/**
	 * total is text as well; any arithmetic on it needs the caller to parse it first.
	 */
	private String total;
	private Supply supply;
	/**
	 * getGroup returns this list itself, so adding or removing entries through it changes the
	 * product in place; it stays null until setGroup is called.
	 */
	private List<Group> group;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public Supply getSupply() {
		return supply;
	}

	public void setSupply(Supply supply) {
		this.supply = supply;
	}

	public List<Group> getGroup() {
		return group;
	}

	public void setGroup(List<Group> group) {
		this.group = group;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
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

	public String getItemStore() {
		return itemStore;
	}

	public void setItemStore(String itemStore) {
		this.itemStore = itemStore;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public String getItemType1() {
		return itemType1;
	}

	public void setItemType1(String itemType1) {
		this.itemType1 = itemType1;
	}

	public String getItem_supply() {
		return item_supply;
	}

	public void setItem_supply(String item_supply) {
		this.item_supply = item_supply;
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

}
