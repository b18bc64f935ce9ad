package com.callelio.store.entity;

import java.util.List;

/**
 * A supplier shop from Retail/supply_shops' data.shopList, filled by Gson. total (items offered),
 * haved (items I already distribute) and count (number of shops) are whole numbers as text; status
 * "2" means we cooperate.
 */
public class MyStore {

	private String id;
	private String img;
	private String shop_nickname;
	private String shop_phone;
	private String status;
	private String total;
	private String haved;
	private String count;
	private List<Item> item;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getShop_nickname() {
		return shop_nickname;
	}

	public String getShop_phone() {
		return shop_phone;
	}

	public String getStatus() {
		return status;
	}

	public String getTotal() {
		return total;
	}

	public String getHaved() {
		return haved;
	}

	public String getCount() {
		return count;
	}

	public List<Item> getItem() {
		return item;
	}

	/**
	 * One of the shop's items: its picture and the page it opens.
	 */
	public static class Item {
		private String img;
		private String link;

		public String getImg() {
			return img;
		}

		public String getLink() {
			return link;
		}
	}

}
