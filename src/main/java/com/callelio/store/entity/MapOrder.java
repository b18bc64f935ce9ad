/*
 * Wraps an Order map keyed by Integer so it can travel as one Serializable object.
 */
package com.callelio.store.entity;

import java.io.Serializable;
import java.util.Map;

public class MapOrder implements Serializable {

	private Map<Integer, Order> myMap;

	public Map<Integer, Order> getMyMap() {
		return myMap;
	}

	public void setMyMap(Map<Integer, Order> myMap) {
		this.myMap = myMap;
	}
}
