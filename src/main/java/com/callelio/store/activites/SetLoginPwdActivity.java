/*
 * Collects a new password twice and posts it to one of three server endpoints, picked in onCreate
 * from the "tag" extra: "income", "forget", or any other value for the default after-registration
 * endpoint. ok checks both entries, builds the form map and calls register. The register callback
 * parses the JSON "result" field and branches on tag again to close the screen, open
 * LoginActivity, or log straight in through GzwUtils.login. The tag, shop_phone and pwd fields are
 * shared between the click handler and the asynchronous callback.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.LogUtils;
import com.callelio.store.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLoginPwdActivity extends BaseActivity{
	@ViewInject(R.id.tel)
	private EditText tel;
	@ViewInject(R.id.tel_again)
	private EditText tel_again;
	@ViewInject(R.id.ok)
	private Button ok;
	private Map<String, String> params;
	private String shop_phone;
	private String tag;
	/**
	 * Default endpoint, kept only when tag is neither "income" nor "forget"; onCreate overwrites
	 * it for those two values.
	 */
	private String url = "https://www.store.example/weshop/index.php?g=AppInterface&m=Shop&a=register"; //注册后设置密码
	private Intent mIntent;
	private String pwd;
	private String pwd2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_login_pwd);
		setTitleBar(100);
		ViewUtils.inject(this);
		shop_phone = getIntent().getStringExtra("shop_phone");
		tag = getIntent().getStringExtra("tag");
		// tag must be present in the intent, because equals is called on it directly.
		if (tag.equals("income")) { //设置支付密码
			url = "https://www.store.example/weshop/index.php?g=AppInterface&m=Income&a=findBankPasswd";
			ok.setText("完成");
		}else if(tag.equals("forget")){ //重置密码
			url = "https://www.store.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd";
			ok.setText("修改完成");
		}
	}
	
	@OnClick(R.id.ok)
	public void ok(View v){
		pwd = tel.getText().toString();
		pwd2 = tel_again.getText().toString();
		// Length is checked before equality, so "12345" typed twice shows the length toast, not
		// the mismatch toast.
		if (pwd.length() >= 6 && pwd2.length() >= 6) {
			if (pwd.equals(pwd2)) {
				// The same four form keys go to every endpoint; only url differs.
				params = new HashMap<String, String>();
				params.put("shop_phone", shop_phone);
				params.put("shop_pass", pwd);
				params.put("shop_mark", "0");
				params.put("submit2", "1");
				// pwd stays in its field after this call, because the default branch of the
				// callback reuses it to log in.
				register(params);
			}else {
				ToastUtils.show(getApplicationContext(), "您两次输入的密码不一致!");
			}
		}else {
			ToastUtils.show(mContext, "密码长度应为6位");
		}
	}
	
	@OnClick(R.id.back_layout)
	public void back_layout(View v){
		finish();
	}
	 
	//接口取值
		public void register(Map<String, String> params){
			AUtils.post(url, params, new AUtils.Callback() {				
				@Override
				public void response(String url, byte[] result) {
					try {
						String json = new String(result,"utf-8");
						JSONObject obj = new JSONObject(json);
						// Only the string "1" counts as success; any other value shows the
						// server's "msg" text and closes the screen.
						String res = obj.getString("result");
						LogUtils.loge("income", res+"\t=============");
						if (res.equals("1")) {
							switch (tag) {
							case "income":
								ToastUtils.show(getApplicationContext(), "设置成功");
								finish();
								break;
							case "forget":
								ToastUtils.show(getApplicationContext(), "设置成功");
								mIntent = new Intent(SetLoginPwdActivity.this, LoginActivity.class);
								mIntent.putExtra("title", "登录");
								startActivity(mIntent);
								finish();
								break;
							default:
								ToastUtils.show(getApplicationContext(), "设置成功");
								// This local map shadows the method parameter and uses the
								// bracketed login-form keys, so the user is logged in with the
								// password just set.
								Map<String, String> params = new HashMap<String, String>();
								params.put("data[shop_phone]", shop_phone);
								params.put("data[shop_pass]", pwd);
								params.put("submit", "1");
								GzwUtils.login(params, SetLoginPwdActivity.this, pwd, 1);
								finish();
								break;
							}
						}else {
							ToastUtils.show(getApplicationContext(), obj.getString("msg"));
							finish();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public boolean isCanncel(String url) {
					return false;
				}
			});
		}

}
