package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One spec as posted to item/addItemStd. Gson with UPPER_CAMEL_CASE writes the fields as GuigeName,
 * Name, Store and Item, the keys the spec screens read back, so their names are fixed.
 */
public class GuiGe_Params implements Serializable {

	private String guigeName;
	private String name;
	private String store;
	private List<GuiGeValue> item;

	public void setGuigeName(String guigeName) {
		this.guigeName = guigeName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public List<GuiGeValue> getItem() {
		return item;
	}

	public void setItem(List<GuiGeValue> item) {
		this.item = item;
	}

}
