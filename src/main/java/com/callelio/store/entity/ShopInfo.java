/*
 * Gathers one shop's profile: its id, phone numbers, name, qq, address, inform and assure text,
 * pay_realmoney and url strings, hiden_name and hiden_portrait, the QR url, login and creation
 * times, item and shop root strings, and three image objects. It is a plain holder with a get and
 * set pair for every field, no constructor and no checks, so each field starts null until it is
 * set. Unlike several sibling holders, it does not implement Serializable.
 */
package com.callelio.store.entity;

public class ShopInfo {

	private String id;
	private String shop_phone;
	private String shop_name;
	private String shop_service_phone;
	private String shop_qq;
	private String shop_addr;
	private String inform;
	private String assure;
	/**
	 * pay_realmoney is stored as text; any arithmetic on it needs the caller to parse it first.
	 */
	private String pay_realmoney;
	private String shop_url;
	private String hiden_name;
	private String hiden_portrait;
	private String qrcode_url;
	/**
	 * Times are plain strings and no format is imposed, so comparing or sorting them depends on
	 * whatever format the caller stores.
	 */
	private String last_login_time;
	private String create_time;
	private String item_root;

	/**
	 * The three image fields hold MyShop_HeadImg, MyShop_BgImg and MyShop_QR objects separately
	 * from the qrcode_url string, and nothing keeps qr_code and qrcode_url in agreement.
	 */
	private MyShop_HeadImg portrait_img;
	private MyShop_BgImg bg_img;
	private MyShop_QR qr_code;
	private String shop_root;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShop_phone() {
		return shop_phone;
	}

	public void setShop_phone(String shop_phone) {
		this.shop_phone = shop_phone;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_service_phone() {
		return shop_service_phone;
	}

	public void setShop_service_phone(String shop_service_phone) {
		this.shop_service_phone = shop_service_phone;
	}

	public String getShop_qq() {
		return shop_qq;
	}

	public void setShop_qq(String shop_qq) {
		this.shop_qq = shop_qq;
	}

	public String getShop_addr() {
		return shop_addr;
	}

	public void setShop_addr(String shop_addr) {
		this.shop_addr = shop_addr;
	}

	public String getInform() {
		return inform;
	}

	public void setInform(String inform) {
		this.inform = inform;
	}

	public String getAssure() {
		return assure;
	}

	public void setAssure(String assure) {
		this.assure = assure;
	}

	public String getPay_realmoney() {
		return pay_realmoney;
	}

	public void setPay_realmoney(String pay_realmoney) {
		this.pay_realmoney = pay_realmoney;
	}

	public String getShop_url() {
		return shop_url;
	}

	public void setShop_url(String shop_url) {
		this.shop_url = shop_url;
	}

	public String getQrcode_url() {
		return qrcode_url;
	}

	public void setQrcode_url(String qrcode_url) {
		this.qrcode_url = qrcode_url;
	}

	public String getLast_login_time() {
		return last_login_time;
	}

	public void setLast_login_time(String last_login_time) {
		this.last_login_time = last_login_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public MyShop_HeadImg getPortrait_img() {
		return portrait_img;
	}

	public void setPortrait_img(MyShop_HeadImg portrait_img) {
		this.portrait_img = portrait_img;
	}

	public MyShop_BgImg getBg_img() {
		return bg_img;
	}

	public void setBg_img(MyShop_BgImg bg_img) {
		this.bg_img = bg_img;
	}

	public MyShop_QR getQr_code() {
		return qr_code;
	}

	public void setQr_code(MyShop_QR qr_code) {
		this.qr_code = qr_code;
	}

	public String getShop_root() {
		return shop_root;
	}

	public void setShop_root(String shop_root) {
		this.shop_root = shop_root;
	}

	public String getItem_root() {
		return item_root;
	}

	public void setItem_root(String item_root) {
		this.item_root = item_root;
	}

	/**
	 * hiden_name and hiden_portrait are strings set and read independently of shop_name and
	 * portrait_img; nothing here links them.
	 */
	public String getHiden_name() {
		return hiden_name;
	}

	public void setHiden_name(String hiden_name) {
		this.hiden_name = hiden_name;
	}

	public String getHiden_portrait() {
		return hiden_portrait;
	}

	public void setHiden_portrait(String hiden_portrait) {
		this.hiden_portrait = hiden_portrait;
	}

}
