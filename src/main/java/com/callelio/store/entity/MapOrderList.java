/*
 * Wraps a map from string keys to Order lists so it can travel as one Serializable object.
 */
package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MapOrderList implements Serializable {

	private Map<String, List<Order>> map;

	public Map<String, List<Order>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<Order>> map) {
		this.map = map;
	}

}
