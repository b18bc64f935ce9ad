/*
 * Describes one named GuiGe with its list of value strings and a store string, as a Serializable
 * bean.
 */
package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;

public class GuiGe implements Serializable{
	private String guiGeName;
	private List<String> guigeValue;
	private String store;
	
	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getGuiGeName() {
		return guiGeName;
	}

	public void setGuiGeName(String guiGeName) {
		this.guiGeName = guiGeName;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public List<String> getGuigeValue() {
		return guigeValue;
	}

	public void setGuigeValue(List<String> guigeValue) {
		this.guigeValue = guigeValue;
	}

}
