/*
 * A serializable category tree node: term nests child ProductType nodes of the same shape, so the
 * tree can go to any depth. Parent is set but has no getter here.
 */
package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A goods category; term holds its subcategories.
 */
public class ProductType implements Serializable {

	private String term_id;
	private String level;
	private String parent;
	private String name;
	/**
	 * Null or empty for a leaf, so any recursion over the tree has to stop on both.
	 */
	private List<ProductType> term;

	public String getTerm_id() {
		return term_id;
	}

	public void setTerm_id(String term_id) {
		this.term_id = term_id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ProductType> getTerm() {
		return term;
	}

	public void setTerm(List<ProductType> term) {
		this.term = term;
	}

}
