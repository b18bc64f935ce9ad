/*
 * Serves as the home screen. On creation it builds the QQ and WeChat share handles that other
 * screens read through the static fields, registers for a "closeMainActivity" broadcast that
 * finishes it, and binds each entry view to the screen it opens. Each entry passes its own visible
 * text as the "title" extra, so the opened screen's title bar shows the label the user tapped.
 */
package com.callelio.store.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 首页：每次登录后进入，打开各个功能页面
 */
public class MainActivity extends BaseActivity {

	/** QQ分享（StoreQRActivity、RuntShare使用） */
	public static Tencent mQQ;
	/** 微信分享（StoreQRActivity、RuntShare、BaseActivity使用），与WXEntryActivity同一个app id */
	public static IWXAPI mWeichat;

	/** 退出登录时GzwExitDialog发出的广播 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// finish() leads to onDestroy, which unregisters this same receiver.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The static handles are replaced on every onCreate, so they always hold the setup from
		// the most recently created home screen.
		mQQ = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		mWeichat = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		mWeichat.registerApp("YOUR_WX_APP_ID");
		IntentFilter filter = new IntentFilter("closeMainActivity");
		// API 33 added the export flag; RECEIVER_NOT_EXPORTED keeps other apps from delivering
		// this broadcast.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(closeReceiver, filter);
		}
		entry(R.id.main_store, StoreDetailsActivity.class);
		entry(R.id.main_goods, RuntGoodsMangerActivity.class);
		entry(R.id.main_order, OrderActivity.class);
		entry(R.id.main_income, IncomeActivity.class);
		entry(R.id.main_extension, GzwExtensionActivity.class);
		entry(R.id.main_expand, GzwExpandActivity.class);
		entry(R.id.main_distributor, WoshifenxiaorenActivity.class);
		entry(R.id.main_data, MyDataActivity.class);
		entry(R.id.main_news, GzwNewsActivity.class);
		entry(R.id.main_his_shop, HisShopActivity.class);
		entry(R.id.main_import, AKey2ImportActivity.class);
	}

	/** 入口的文字就是打开页面的标题 */
	private void entry(int id, final Class<?> screen) {
		final TextView view = (TextView) findViewById(id);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, screen);
				// The label is read at click time, so a text change made after setup is what the
				// next screen shows.
				intent.putExtra("title", view.getText().toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate; the receiver must be unregistered before
		// the activity is gone.
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
}
