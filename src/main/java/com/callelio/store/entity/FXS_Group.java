package com.callelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A distributor group of Supply/retailGroup, filled by Gson. listorder "0" is the default group, URL
 * the host (no scheme) the members' avatars are served from.
 */
public class FXS_Group implements Serializable {

	private String id;
	private String name;
	private String listorder;
	private String URL;
	private List<FXS> retail;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getListorder() {
		return listorder;
	}

	public String getURL() {
		return URL;
	}

	public List<FXS> getRetail() {
		return retail;
	}

}
