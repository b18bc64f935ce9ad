/*
 * Holds a single value name, the guigeName it belongs to and a store string, as a Serializable
 * bean with plain get and set pairs.
 */
package com.callelio.store.entity;

import java.io.Serializable;

public class GuiGeValue implements Serializable {
	private String name;
	private String guigeName;
	private String store;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGuigeName() {
		return guigeName;
	}

	public void setGuigeName(String guigeName) {
		this.guigeName = guigeName;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}
	
}
