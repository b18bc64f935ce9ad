/*
 * Wraps a GuiGe2 list in one Serializable object; every element must also be serializable.
 */
package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;

public class GUIGE_SER implements Serializable{
	private List<GuiGe2> list;

	public List<GuiGe2> getList() {
		return list;
	}

	public void setList(List<GuiGe2> list) {
		this.list = list;
	}

}
