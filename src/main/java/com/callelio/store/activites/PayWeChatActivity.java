/*
 * Starts a WeChat payment for the fee type given in the "type" extra when the button is tapped.
 * Each tap creates and registers a WeChat API handle, shows a custom toast, and posts the user
 * token and type to the server. The reply callback unwraps the signed order and passes it to that
 * handle through sendReq, or shows an error toast.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.GzwUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWeChatActivity extends BaseActivity {
	private Button appay_btn;
	private String url;
	/**
	 * Reassigned on every tap before the request is posted; the reply callback reads this field,
	 * not a local.
	 */
	private IWXAPI api;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_wechat_layout);
		setTitleBar(100);
		final String type_id = getIntent().getStringExtra("type");
		appay_btn = (Button) findViewById(R.id.appay_btn);
		appay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				api = WXAPIFactory.createWXAPI(PayWeChatActivity.this,
						"YOUR_WECHAT_APP_ID");
				api.registerApp("YOUR_WECHAT_APP_ID");
				url = "https://www.shop.example/weshop/index.php?s=/AppInterface/Supply/pay_wechat";
				LayoutInflater inflater = getLayoutInflater();
				// Inflates the dialog_ordering layout as the content of a short toast shown while
				// the order request runs.
				View layout = inflater.inflate(
						R.layout.dialog_ordering,
						(RelativeLayout) findViewById(R.id.dialog_getordering));
				toast = new Toast(getApplicationContext());
				toast.setDuration(Toast.LENGTH_SHORT);

				toast.setView(layout);
				toast.show();
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("token", GzwUtils.getToken(mContext));
					params.put("type", type_id);
					AUtils.post(url, params, new AUtils.Callback() {

						@Override
						public void response(String url, byte[] bytes) {
							try {
								// The reply is unwrapped twice: the outer object's "data" value is
								// parsed as JSON, and that object's "data" value is parsed again
								// to get the payment fields.
								String jsonData = new String(bytes, "utf-8");

								if (jsonData != null && jsonData.length() > 0) {
									JSONObject jsonObject = new JSONObject(
											jsonData);
									String data = jsonObject.getString("data");
									JSONObject jsonObject1 = new JSONObject(
											data);
									String data1 = jsonObject1
											.getString("data");
									JSONObject inObj = new JSONObject(data1);
									// A "retcode" key marks a server error; its message is read
									// from the outer object's "retmsg", and a missing key raises
									// JSONException, which the catch below only logs.
									if (inObj == null
											|| inObj.has("retcode")) {// 返回错误码时错误输出
										Toast.makeText(
												PayWeChatActivity.this,
												"返回错误"
														+ jsonObject
																.getString("retmsg"),
												Toast.LENGTH_SHORT).show();

									} else {
										// The seven fields are copied into the WeChat PayReq under
										// the names the server uses, e.g. "noncestr" into nonceStr
										// and "prepayid" into prepayId.
										PayReq req = new PayReq();
										req.sign = inObj.getString("sign");
										req.timeStamp = inObj
												.getString("timestamp");
										req.packageValue = inObj
												.getString("package");
										req.nonceStr = inObj
												.getString("noncestr");
										req.partnerId = inObj
												.getString("partnerid");
										req.appId = inObj.getString("appid");
										req.prepayId = inObj
												.getString("prepayid");
										req.extData = type_id; // 费用类型，支付结果页据此返回选择支付页
										api.sendReq(req);
									}
								} else {
									Toast.makeText(PayWeChatActivity.this,
											"服务器请求错误", Toast.LENGTH_SHORT)
											.show();
								}

							} catch (UnsupportedEncodingException | JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public boolean isCanncel(String url) {
							return false;
						}
					});
				} catch (Exception e1) {
				}
			}
		});

	}
}
