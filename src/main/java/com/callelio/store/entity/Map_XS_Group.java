package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Map_XS_Group implements Serializable{
	/**
	 * Despite its name, list holds a Map keyed by String.
	 */
	private Map<String, List<FXS_Group>> list;

	public Map<String, List<FXS_Group>> getList() {
		return list;
	}

	public void setList(Map<String, List<FXS_Group>> list) {
		this.list = list;
	}

}
