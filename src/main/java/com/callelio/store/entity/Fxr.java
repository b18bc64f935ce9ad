package com.callelio.store.entity;

/**
 * A distributor's application to my shop, from supply/retailApplyList_page's data.retailList, filled
 * by Gson. status is the server's text ("申请中", "审批通过", "未审批通过") and is shown as it is.
 */
public class Fxr {

	private String id;
	private String status;
	private SimpleShopInfo simpleShopInfo;

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public SimpleShopInfo getSimpleShopInfo() {
		return simpleShopInfo;
	}

	/**
	 * The applying distributor's shop. create_time is Unix seconds as text; portrait_img has the
	 * same {url, filename, ext} shape as the shop portrait in ShopInfo.
	 */
	public static class SimpleShopInfo {
		private String shop_name;
		private String shop_phone;
		private String create_time;
		private String shop_url;
		private MyShop_HeadImg portrait_img;

		public String getShop_name() {
			return shop_name;
		}

		public String getShop_phone() {
			return shop_phone;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getShop_url() {
			return shop_url;
		}

		public MyShop_HeadImg getPortrait_img() {
			return portrait_img;
		}
	}

}
