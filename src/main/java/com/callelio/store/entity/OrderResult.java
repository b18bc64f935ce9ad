package com.callelio.store.entity;

import java.io.Serializable;

/**
 * The outcome for one order in Order/saveorders' data array, filled by Gson: the order number,
 * result ("1" saved) and the server's msg.
 */
public class OrderResult implements Serializable {

	private String ordersn;
	private String result;
	private String msg;

	public String getOrdersn() {
		return ordersn;
	}

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

}
