package com.callelio.store.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the store's form values (keys such as data[shop_nickname]) to the guarantee screen.
 */
public class MapOrderSer implements Serializable {

	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

}
