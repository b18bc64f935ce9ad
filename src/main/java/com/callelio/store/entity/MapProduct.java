package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MapProduct implements Serializable {

	private Map<String, List<Product_Manager>> list;

	/**
	 * The field is named list, but its accessors expose it as map.
	 */
	public Map<String, List<Product_Manager>> getMap() {
		return list;
	}

	public void setMap(Map<String, List<Product_Manager>> list) {
		this.list = list;
	}
}
