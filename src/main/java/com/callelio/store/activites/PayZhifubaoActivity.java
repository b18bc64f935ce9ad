/*
 * Runs an Alipay payment for the fee type in the "type" extra and then reports the server's
 * recharge status. onCreate posts the token and type to the pay API. The reply's order string goes
 * to PayTask.pay on a worker thread, which afterwards queries check_recharge with the same token
 * and type and passes that map to mHandler on the main thread. The handler records the result and
 * shows a dialog whose button then opens either the main screen or the extension screen.
 */
package com.callelio.store.activites;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.callelio.store.activites.zhifubao.AuthResult;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.CommonDialog;
import com.callelio.store.tool.RuntHTTPApi;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayZhifubaoActivity extends BaseActivity {
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	private static final String PAY_OK = "1";
	private static final String PAY_FAILED = "0";
	/**
	 * Order string taken from the pay API reply's inner "data"; it is static and public, so every
	 * instance of this activity shares it.
	 */
	public static String ALIPAY_JSON_DATA;
	/**
	 * Recharge result from the last check_recharge reply, read again when the dialog button is
	 * pressed.
	 */
	private int mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity_zhifubao);
		setTitleBar(100);
		final String type_id = getIntent().getStringExtra("type");
		// Kept separately for the check_recharge query that the pay thread sends after PayTask
		// returns.
		final Map<String, String> params = new HashMap<>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("type", type_id);

		// Created on the main thread in onCreate, so handleMessage runs there and may show toasts
		// and dialogs.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SDK_PAY_FLAG: {
						// The payment outcome comes from the server's check_recharge reply for the
						// same token and type (asked on the pay thread), not from PayTask's result.
						@SuppressWarnings("unchecked")
						Map<String, Object> resultData = (Map<String, Object>) msg.obj;
						if (resultData != null) {
							// The result value's string form must parse as an int: 1 shows the
							// success dialog, 0 the failure dialog, and any other number shows
							// nothing.
							mResult = Integer.parseInt(resultData.get("result").toString());
							String msgToast = (String) resultData.get("msg");
							if (mResult == 1) {
								showDiaLog("支付成功\r\n \t 请等待审核");
							} else if (mResult == 0) {
								showDiaLog("支付失败\r\n \t 请再次申请");
							}
						} else {
							Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
						}
					}
					break;
					case SDK_AUTH_FLAG: {
						@SuppressWarnings("unchecked")
						AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
						// Wraps the raw map as an AuthResult to read its status, result code and
						// auth code.
						String resultStatus = authResult.getResultStatus();

						// 判断resultStatus 为“9000”且result_code
						// 为“200”则代表授权成功
						if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
							Toast.makeText(PayZhifubaoActivity.this,
									"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
						} else {
							// 其他状态值则为授权失败
							Toast.makeText(PayZhifubaoActivity.this,
									"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

						}
						break;
					}
					default:
						break;
				}
			}
		};

		final String url = "https://www.shop.example/weshop/index.php/AppInterface/Supply/pay_api";
		try {
			Map<String, String> params1 = new HashMap<>();
			params1.put("token", GzwUtils.getToken(mContext));
			params1.put("type", type_id);
			AUtils.post(url, params1, new AUtils.Callback() {
				@Override
				public void response(String url, byte[] bytes) {
					try {
						String jsonData = new String(bytes, "utf-8");
						if (jsonData != null && jsonData.length() > 0) {
							JSONObject jsonObject = new JSONObject(jsonData);
							String data = jsonObject.getString("data");
							JSONObject obj = new JSONObject(data);
							// A "retcode" key marks an error reply; the text shown comes from the
							// outer object's "retmsg".
							if (obj == null || obj.has("retcode")) {// 返回错误码时错误输出
								ToastUtils.show(PayZhifubaoActivity.this, "返回错误"
										+ jsonObject.getString("retmsg"));
							} else {
								ALIPAY_JSON_DATA = obj.getString("data");

								// PayTask.pay blocks until the Alipay flow ends, so it runs off
								// the main thread. Then the check_recharge reply goes back through mHandler.
								Thread payThread = new Thread() {
									@Override
									public void run() {
										super.run();
										// 构造PayTask 对象
										PayTask alipay = new PayTask(PayZhifubaoActivity.this);
										// 调用支付接口，获取支付结果
										String result = alipay.pay(ALIPAY_JSON_DATA, true);

										Message msg = mHandler.obtainMessage(SDK_PAY_FLAG);
										msg.obj = RuntHTTPApi.toReApi("g=AppInterface&m=Supply&a=check_recharge", params);
										mHandler.sendMessage(msg);
									}
								};
								payThread.start();
							}
						} else
							ToastUtils.show(PayZhifubaoActivity.this, "服务器请求错误");

					} catch (UnsupportedEncodingException | JSONException e) {
						ToastUtils.show(getApplicationContext(), "JSON解析异常");
						e.printStackTrace();
					}
				}

				@Override
				public boolean isCanncel(String url) {
					return false;
				}
			});
		} catch (Exception e) {
			// Shows the exception message if building the request or starting the post throws.
			Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Shows msg in a dialog; its click handler reads mResult when pressed, so that field must be
	 * set before this is called.
	 */
	private void showDiaLog(String msg) {
		new CommonDialog(PayZhifubaoActivity.this).setMessage(msg)
				.setTextSize(getResources().getDimension(R.dimen.dialog_text_size))
				.setOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button after a result of 1 goes to the main screen;
						// every other button, and every other result, opens the extension screen.
						if (mResult == 1 && which == DialogInterface.BUTTON_POSITIVE) {
							startMainActivity();
						} else {
							startGzwExtensionActivity();
						}
					}
				}).show();
	}

	private void startMainActivity() {
		startActivity(new Intent(PayZhifubaoActivity.this, MainActivity.class));
	}

	private void startGzwExtensionActivity() {
		startActivity(new Intent(PayZhifubaoActivity.this, GzwExtensionActivity.class));
	}
}
