/*
 * A serializable spec record with its name, type and stock as text, plus an optional list of
 * BJ_GuiGe second-level values that carry their own stock. Id, sequence and creation time have
 * only setters here.
 */
package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One spec of an item. item_std2 holds its second-level values; null means a single spec.
 */
public class GuiGe2 implements Serializable {

	private String id;
	private String stdName;
	private String stdSeq;
	private String stdType;
	/**
	 * The stock of the spec itself, as text; when second-level values exist, each BJ_GuiGe also
	 * carries its own store.
	 */
	private String stdStore;
	private String createTime;
	private List<BJ_GuiGe> item_std2;

	public void setId(String id) {
		this.id = id;
	}

	public String getStdName() {
		return stdName;
	}

	public void setStdName(String stdName) {
		this.stdName = stdName;
	}

	public void setStdSeq(String stdSeq) {
		this.stdSeq = stdSeq;
	}

	public String getStdType() {
		return stdType;
	}

	public void setStdType(String stdType) {
		this.stdType = stdType;
	}

	public String getStdStore() {
		return stdStore;
	}

	public void setStdStore(String stdStore) {
		this.stdStore = stdStore;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<BJ_GuiGe> getItem_std2() {
		return item_std2;
	}

	public void setItem_std2(List<BJ_GuiGe> item_std2) {
		this.item_std2 = item_std2;
	}

}
