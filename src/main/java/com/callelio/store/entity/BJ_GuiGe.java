/*
 * A serializable holder of three strings: the value's name, its stock as text and its second-level
 * spec type, each with a plain getter and setter.
 */
package com.callelio.store.entity;

import java.io.Serializable;

/**
 * One value of a spec's second level with its stock.
 */
public class BJ_GuiGe implements Serializable {

	private String name;
	private String store;
	private String itemStdType2;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getItemStdType2() {
		return itemStdType2;
	}

	public void setItemStdType2(String itemStdType2) {
		this.itemStdType2 = itemStdType2;
	}

}
