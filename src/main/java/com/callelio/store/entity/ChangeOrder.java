package com.callelio.store.entity;

/**
 * The edits of one order for Order/saveorders. Gson with UPPER_CAMEL_CASE writes the fields as
 * Id, Address, Num, Real_price, Receive_name and Receive_phone, so their names are fixed.
 */
public class ChangeOrder {

	private String id;
	private String address;
	private String num;
	private String real_price;
	private String receive_name;
	private String receive_phone;

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getReal_price() {
		return real_price;
	}

	public void setReal_price(String real_price) {
		this.real_price = real_price;
	}

	public String getReceive_name() {
		return receive_name;
	}

	public void setReceive_name(String receive_name) {
		this.receive_name = receive_name;
	}

	public String getReceive_phone() {
		return receive_phone;
	}

	public void setReceive_phone(String receive_phone) {
		this.receive_phone = receive_phone;
	}

}
