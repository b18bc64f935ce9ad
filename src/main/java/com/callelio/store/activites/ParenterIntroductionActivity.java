/*
 * Shows a configured WebView page under a button whose destination depends on the "pay_failed"
 * intent extra. onCreate sets the layout, injects the annotated views and stores the extra. It
 * then configures and loads the page, which has to come after injection because initData
 * dereferences the injected WebView. onStart attaches the click handler that reads the stored
 * extra.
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
 * 合伙人权益
 */
public class ParenterIntroductionActivity extends BaseActivity {
	/**
	 * Raw "pay_failed" extra; it is null when the intent lacks it, and then the button does
	 * nothing.
	 */
	private String stringExtra;

	@ViewInject(R.id.btn_parenter_introduction)
	private Button btnParenterIntroduction;
	@ViewInject(R.id.wv_boss_browser)
	private WebView bossBrowser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parenter_introduction);
		setTitleBar(100);
		ViewUtils.inject(this);
		stringExtra = getIntent().getStringExtra("pay_failed");
		initData();
	}

	private void initData() {
		bossBrowser.getSettings().setJavaScriptEnabled(true);
		
		bossBrowser.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		WebSettings settings = bossBrowser.getSettings(); // 设置自适应
		// Wide viewport plus overview mode scale the page's own viewport width to fit the screen,
		// with zooming allowed.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		bossBrowser.setInitialScale(100);
		bossBrowser.getSettings().setDefaultZoom(
				 WebSettings.ZoomDensity.CLOSE);

		bossBrowser.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // Returning false keeps every link loading inside this WebView instead of handing
		        // it to another app.
		        return false;
		    }
		});
		
		bossBrowser
				.loadUrl("https://www.shop.example/weshop/index.php?s=/Member/Commo/partner");

	}

	@Override
	protected void onStart() {
		super.onStart();
		btnParenterIntroduction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "1" (payment-method choice with type "1") and "2" (partner application)
				// open a screen; any other value ignores the tap.
				if ("1".equals(stringExtra)) {
					Intent reIntent = new Intent(ParenterIntroductionActivity.this,
							BossSelectPayActivity.class);
					reIntent.putExtra("title", "选择支付方式");
					reIntent.putExtra("type", "1");
					startActivity(reIntent);
				} else if ("2".equals(stringExtra)) {
					Intent reIntent = new Intent(ParenterIntroductionActivity.this,
							RequestParenterActivity.class);// 申请合伙人
					reIntent.putExtra("title", "申请成为合伙人");
					startActivity(reIntent);
				}
			}
		});
	}
}
