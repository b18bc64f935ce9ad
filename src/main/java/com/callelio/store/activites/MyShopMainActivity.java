/*
 * Reuses the HisShopMainActivity web screen for the user's own shop. It puts the saved shop_url
 * and this screen's title into the intent before the parent's onCreate reads them.
 */
package com.callelio.store.activites;

import android.content.Context;
import android.os.Bundle;

import com.callelio.store.R;

/**
 * 预览我的店铺：HisShopMainActivity打开自己店铺的网址（登录时保存的shop_url）
 */
public class MyShopMainActivity extends HisShopMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("shop_url", getSharedPreferences("shared", Context.MODE_PRIVATE).getString("shop_url", ""));
		getIntent().putExtra("title", getString(R.string.screen_my_shop_title));
		super.onCreate(savedInstanceState);
	}
}
