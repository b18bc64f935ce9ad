/*
 * Shows an introduction page in an embedded WebView, with one button whose destination depends on
 * the pay_failed extra. The extra is read once in onCreate. The click listener is attached in
 * onStart, so it is set again each time the screen becomes visible.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.callelio.store.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 成为老板介绍页
 * 
 *
 */
public class BossIntroductionActivity extends BaseActivity {

	@ViewInject(R.id.btn_boss_introduction)
	private Button btnBossIntroduction;
	@ViewInject(R.id.wv_boss_browser)
	private WebView bossBrowser;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_boss_introduction);
		setTitleBar(100);
		ViewUtils.inject(this);
		stringExtra = getIntent().getStringExtra("pay_failed");
		initData();
	}

	private String stringExtra;

	private void initData() {
		// JavaScript is on and the layout is single-column; wide viewport plus overview mode make
		// the page fit the screen width.
		bossBrowser.getSettings().setJavaScriptEnabled(true);
		bossBrowser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		WebSettings settings = bossBrowser.getSettings();
		settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
		settings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
		//是否显示缩放按钮，默认true
		settings.setBuiltInZoomControls(true);
		//设置是否支持缩放
		settings.setSupportZoom(true);
		// Starts the page at 100 percent scale.
		bossBrowser.setInitialScale(100);
		//设置默认缩放级别
		bossBrowser.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		bossBrowser.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps link navigation inside this WebView instead of handing it
				// to another app.
				return false;
			}
		});
		bossBrowser.loadUrl("https://www.shop.example/weshop/index.php?s=/Member/Commo/boss");
	}

	@Override
	protected void onStart() {
		super.onStart();
		btnBossIntroduction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// "1" opens payment selection with type "2", and "2" opens the boss request form
				// and passes dist_type on; null or any other value makes the button do nothing.
				if ("1".equals(stringExtra)) {
					// 支付失败后 跳转到选择支付界面
					Intent reIntent = new Intent(BossIntroductionActivity.this, BossSelectPayActivity.class);
					reIntent.putExtra("title", "选择支付方式");
					reIntent.putExtra("type", "2");
					startActivity(reIntent);
				} else if ("2".equals(stringExtra)) {
					// 点击直接申请成为老板
					Intent reIntent = new Intent(BossIntroductionActivity.this, RequestBossActivity.class);
					reIntent.putExtra("title", "申请成为老板");
					reIntent.putExtra("dist_type", getIntent().getStringExtra("dist_type"));
					startActivity(reIntent);
				}
			}
		});
	}
}
