/*
 * Receives the result WeChat sends back after a share. onCreate and onNewIntent both pass the
 * incoming intent to the IWXAPI, which then calls back onReq or onResp on this activity. onResp
 * turns the response code into a toast, closes the progress dialog inherited from BaseActivity and
 * finishes, so the screen lives for one callback only.
 */
package com.callelio.store.activites.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.callelio.store.activites.R;
import com.callelio.store.base.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate; onNewIntent relies on it already existing, so the activity must go
	 * through onCreate first.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		api.handleIntent(this.getIntent(), this);

		Log.i("TAG", "WXEntryActivity onCreate api:" + api);

	}

	/**
	 * Runs when an existing instance is reused. setIntent keeps getIntent in step with the intent
	 * just handed to the API.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("TAG", "WXEntryActivity onNewIntent:");
		setIntent(intent);
		api.handleIntent(intent, this);

	}

	@Override
	public void onReq(BaseReq req) {
		Log.i("TAG", "WXEntryActivity resp.errCode:" + req.getType());
		Toast.makeText(this, "WXEntryActivity onReq" + req.getType(),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Codes that match no case show no toast, but they still reach the dialog hiding, the logging
	 * and the finish below.
	 */
	@Override
	public void onResp(BaseResp resp) {

		switch (resp.errCode) {

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.i("TAG", "WXEntryActivity分享拒绝  ");
			Toast.makeText(this, "分享拒绝 ", Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.i("TAG", "WXEntryActivity分享取消 ");
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_COMM:
			Log.i("TAG", "WXEntryActivity分享拒绝  ");
			Toast.makeText(this, "分享失败  " + resp.errStr, Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			Log.i("TAG", "WXEntryActivity分享失败  ");
			Toast.makeText(this, "分享失败 " + resp.errStr, Toast.LENGTH_LONG)
					.show();
			break;
		case -6:
			Log.i("TAG", "WXEntryActivity程序未被允许  ");
			Toast.makeText(this, "程序签名错误", Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_OK:
			Log.i("TAG", "WXEntryActivity分享成功");
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;

		}

		hideProgressDialog();
		Log.i("TAG", "WXEntryActivity onResp resp.errCode:" + resp.errCode
				+ ",resp.errStr:" + resp.errStr + " resp.openId:" + resp.openId);
		finish();

	}

}
