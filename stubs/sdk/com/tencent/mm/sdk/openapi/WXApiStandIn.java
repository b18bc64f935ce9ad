// Stand-in for the WeChat open SDK (not served by any registry): the IWXAPI that WXAPIFactory
// gives. There is no WeChat app here, so sendReq keeps each request in SENT (a test reads what the
// app sent there) and answers the way a response comes back from WeChat: later, on the main thread,
// it starts the app's own callback activity (<package>.wxapi.WXEntryActivity for a share,
// <package>.wxapi.WXPayEntryActivity for a payment) with the response in the intent's extras;
// handleIntent turns those extras back into a BaseResp and calls handler.onResp.
// A share answers ERR_OK (it was handed over). A payment answers UNPAID (ERR_USER_CANCEL, "未支付");
// nothing here makes it paid.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXApiStandIn implements IWXAPI {

	/** Every request handed to sendReq, oldest first. */
	public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

	private static final String EXTRA_PAY = "wxapi_standin_resp_pay";
	private static final String EXTRA_ERR_CODE = "wxapi_standin_resp_errCode";
	private static final String EXTRA_ERR_STR = "wxapi_standin_resp_errStr";
	private static final String EXTRA_TRANSACTION = "wxapi_standin_resp_transaction";
	private static final String EXTRA_EXT_DATA = "wxapi_standin_resp_extData";

	private final Context context;

	WXApiStandIn(Context context, String appId) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		SENT.add(req);

		final Intent intent = new Intent();
		String pkg = context.getPackageName();
		if (req instanceof PayReq) {
			intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			intent.putExtra(EXTRA_ERR_STR, "未支付");
			intent.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
		} else {
			intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		}
		intent.putExtra(EXTRA_PAY, req instanceof PayReq);
		intent.putExtra(EXTRA_TRANSACTION, req.transaction);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.startActivity(intent);
			}
		});
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		BaseResp resp;
		if (intent.getBooleanExtra(EXTRA_PAY, false)) {
			resp = new PayResp();
			((PayResp) resp).extData = intent.getStringExtra(EXTRA_EXT_DATA);
		} else {
			resp = new SendMessageToWX.Resp();
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}
