/*
 * Receives the WeChat payment result, asks the app server for the recharge status, and shows the
 * server's message in a dialog. onResp keeps the request's extData and runs the status check on a
 * background thread via RuntHTTPApi. The message then goes back to the main thread through
 * mHandler. The dialog's button choice and the server result decide the next screen: either
 * MainActivity, or BossSelectPayActivity after three seconds with the saved extData.
 */
package com.callelio.store.activites.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.callelio.store.activites.BossSelectPayActivity;
import com.callelio.store.activites.MainActivity;
import com.callelio.store.activites.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.CommonDialog;
import com.callelio.store.tool.RuntHTTPApi;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	/**
	 * Created on the main thread while the activity is constructed, so runnables posted to it from
	 * the worker thread run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Written by the worker thread from the server's result field, and read later in the dialog's
	 * click handler.
	 */
	private int mResult;

	private String mType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_PAY_APP_KEY");

		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("TAG",
				" onPayFinish resp.errCode:" + resp.errCode + ",resp.errStr:"
						+ resp.errStr + " resp.openId:" + resp.openId);
		// The extData attached when the payment was started comes back here. It is kept so the pay
		// selection can be reopened with it.
		mType = ((PayResp) resp).extData;

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(BaseActivity.mContext));
		// The HTTP call blocks, so it runs off the main thread; the dialog must then be shown back
		// on the main thread.
		new Thread() {

			@Override
			public void run() {
				Map<String, Object> resultData = RuntHTTPApi.toReApi("g=AppInterface&m=Supply&a=check_recharge", params);
				// prepare gives this thread a Looper, which Toast needs when called off the main
				// thread. loop, quit first, delivers what is queued (the toast) and then returns.
				Looper.prepare();
				if (resultData != null) {
					mResult = Integer.parseInt(resultData.get("result").toString());
					LogUtils.loge("微信支付","result"+mResult);
					final String msg = (String) resultData.get("msg");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showDiaLog(msg);
						}
					});
				} else {
					Toast.makeText(BaseActivity.mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();


	}

	/**
	 * 显示交易结果
	 * @param errStr
	 */
	private void showDiaLog(String errStr){
		new CommonDialog(this).setMessage(errStr)
		.setTextSize(getResources().getDimension(R.dimen.dialog_text_size))
		.setOnClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A which of -1 is DialogInterface.BUTTON_POSITIVE. Only that button together with
				// a server result of 1 leads to MainActivity; every other case returns to payment
				// selection.
				if(mResult==1 && which == -1){
					startMainActivity();
				}else{
					startSelectPayActivity();
				}
			}
		}).show();
	}

	/**
	 * 支付成功调转首页
	 */
	private void startMainActivity(){
		Intent intent = new Intent(this,MainActivity.class);
		this.startActivity(intent);
	}

	/**
	 * 支付失败或其他返回支付页面
	 */
	private void startSelectPayActivity(){
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Intent intent = new Intent(WXPayEntryActivity.this, BossSelectPayActivity.class);
				intent.putExtra("title", "选择支付方式");
				intent.putExtra("type", mType);
				startActivity(intent);
				
			}
		}, 3000);
	
	}
}
