/*
 * Wraps a map from string keys to FXS_Group lists so the grouping travels as one Serializable
 * object.
 */
package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Map_XS_Group implements Serializable{
	private Map<String, List<FXS_Group>> map;

	public Map<String, List<FXS_Group>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<FXS_Group>> map) {
		this.map = map;
	}

}
