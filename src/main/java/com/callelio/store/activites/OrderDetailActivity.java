/*
 * Opens the page given in the "url" extra by copying it to "shop_url", which the parent
 * HisShopMainActivity reads in onCreate.
 */
package com.callelio.store.activites;

import android.os.Bundle;

/**
 * 网页详情（订单、物流、商品、店铺）：与HisShopMainActivity是同一个网页界面，只是网址放在"url"里
 */
public class OrderDetailActivity extends HisShopMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("shop_url", getIntent().getStringExtra("url"));
		super.onCreate(savedInstanceState);
	}
}
