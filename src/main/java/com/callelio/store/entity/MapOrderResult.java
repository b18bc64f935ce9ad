/*
 * Wraps a map from string keys to OrderResult lists, letting the whole grouping be serialized as
 * one object.
 */
package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MapOrderResult implements Serializable {

	private Map<String, List<OrderResult>> map;

	public Map<String, List<OrderResult>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<OrderResult>> map) {
		this.map = map;
	}

}
