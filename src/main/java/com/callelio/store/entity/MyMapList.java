/*
 * Wraps a map from string keys to GuiGe_Params lists so the whole mapping can be serialized as one
 * object.
 */
package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MyMapList implements Serializable {
	private Map<String, List<GuiGe_Params>> map;

	public Map<String, List<GuiGe_Params>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<GuiGe_Params>> map) {
		this.map = map;
	}

}
