/*
 * Wraps a map from string keys to Product_Manager lists so the grouping travels as one
 * Serializable object.
 */
package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MapProduct implements Serializable {

	private Map<String, List<Product_Manager>> map;

	public Map<String, List<Product_Manager>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<Product_Manager>> map) {
		this.map = map;
	}
}
