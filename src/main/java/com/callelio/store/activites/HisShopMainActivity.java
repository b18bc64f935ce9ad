/*
 * Opens a shop's page, passed in the shop_url intent extra, in a WebView with its own list of
 * visited URLs for back navigation. initCompent configures and loads the page, and myWebViewClient
 * intercepts each link so urlList matches what is shown. The title-bar left button and the back
 * key both call lastUrl, which steps back through urlList and closes the activity at the first
 * page.
 */
package com.callelio.store.activites;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HisShopMainActivity extends BaseActivity {

	private WebView browser;
	private String url;
	/**
	 * Loaded addresses, oldest first; the last entry is the page on screen.
	 */
	private List<String> urlList = new ArrayList<String>();


	private ProgressBar progressbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.his_shop_main);
		url = getIntent().getStringExtra("shop_url");
		progressbar = (ProgressBar) findViewById(R.id.myProgressBar);
		
		if(!url.toString().startsWith("http")){
			url = "http://" + url.toString();
		}
		initCompent();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initCompent() {
		setTitleBar(183);
	
		browser = (WebView) findViewById(R.id.browser);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Seeds the stack so that lastUrl finishes the activity when only the start page is left.
		urlList.add(url);
		Message msg = new Message();
		msg.what = SHOW_PROGRESS;
		msg.obj = mContext.getResources().getString(R.string.loading_data);
		browser.loadUrl(url);
		browser.setWebViewClient(new myWebViewClient());

		browser.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress bar is hidden at 100 and shown and updated for anything lower,
				// including later loads after a finished one.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					if (View.GONE == progressbar.getVisibility())
						progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		browser.getSettings().setSavePassword(false);
		float f = browser.getScale();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			lastUrl();
			break;
		case R.id.txt_close:
			finish();
			break;
		}
	}
	

	/**
	 * Loads the second-to-last URL and drops the last, so [A, B] becomes [A] showing A. With a
	 * single entry the activity finishes.
	 */
	private void lastUrl() {
		if (urlList.size() > 1) {
			browser.loadUrl(urlList.get(urlList.size() - 2));
			urlList.remove(urlList.size() - 1);
		} else {
			finish();
		}
	}

	/**
	 * Back is acted on only at key release, so one press steps back once. True is returned for all
	 * back events, so the base class never sees them.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				lastUrl();
			}
		}

		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}

	private class myWebViewClient extends WebViewClient {

		/**
		 * Returning false lets the WebView process the key normally.
		 */
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			Toast.makeText(mContext, "shouldOverrideKeyEvent", Toast.LENGTH_SHORT).show();
			view.loadUrl("");
			return false;

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			mBaseHandler.sendEmptyMessage(HIDE_PROGRESS);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mBaseHandler.sendEmptyMessage(HIDE_PROGRESS);
		}

		/**
		 * Returning true for every URL stops the WebView from following links itself. URLs
		 * containing baidu.com are not loaded at all, and all others are loaded here after urlList
		 * is updated.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.indexOf("baidu.com") == -1) {
				boolean flag = false;
				// drop every entry after an already visited url
				for (int i = 0; i < urlList.size(); i++) {
					if (urlList.get(i).equals(url)) {
						flag = true;
					} else if (flag) {
						urlList.remove(i);
						i--;
					}
				}
				// Revisiting B in [A, B, C] trims the list to [A, B] without adding a duplicate; a
				// new URL D is appended, giving [A, B, C, D].
				if (!flag)
					urlList.add(url);
				view.loadUrl(url);
			} else {

				WebBackForwardList backForwardList = view.copyBackForwardList();
				int j = backForwardList.getCurrentIndex();
				for (int i = j; i > 0; i--) {
					if (backForwardList.getItemAtIndex(i) == null) {
						continue;
					} else {
						break;
					}
				}
			}
			return true;
		}

		/**
		 * Clears the progress state and shows a toast saying loading failed and to try again
		 * later.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mBaseHandler.sendEmptyMessage(HIDE_PROGRESS);
			Toast.makeText(mContext, "加载失败，请稍候再试", Toast.LENGTH_SHORT).show();
		}

	}

}
