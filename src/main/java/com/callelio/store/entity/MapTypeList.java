/*
 * Wraps a map from string keys to ProductType lists, so the whole grouping can be serialized as
 * one object.
 */
package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MapTypeList implements Serializable {

	private Map<String, List<ProductType>> map;

	public Map<String, List<ProductType>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<ProductType>> map) {
		this.map = map;
	}

}
