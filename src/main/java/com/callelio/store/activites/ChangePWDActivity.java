/*
 * Checks a phone number and SMS code on the server before opening the screen where a new password
 * is set. The phone field is filled from saved preferences and cannot be focused, so codes are
 * requested for the stored number. The get-code button asks GzwUtils to send a code once the
 * network check passes and the number looks valid. The next button posts phone, code and submit=1.
 * On result "1" it starts SetLoginPwdActivity and closes itself; otherwise it shows the server's
 * msg.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.tool.ConnectionCheck;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePWDActivity extends BaseActivity {

	@ViewInject(R.id.et_change_pwd_phone)
	private EditText pwdPhone;
	@ViewInject(R.id.et_change_pwd_code)
	private EditText pwdCode;
	@ViewInject(R.id.btn_change_pwd_getcode)
	private Button pwdGetCode;
	@ViewInject(R.id.btn_change_pwd_next)
	private Button pwdNext;
	/**
	 * Rebuilt on every tap of the next button, so it always holds the current field text.
	 */
	private Map<String, String> params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		setTitleBar(100);
		// Injection runs after setContentView so the annotated fields can resolve their views, and
		// before init, which uses them.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		String phone = SharedPreferencesUtil.readPhone(this);
		pwdPhone.setText(phone);
		// Making the field unfocusable keeps the user from editing the number read from
		// preferences.
		pwdPhone.setFocusable(false);
		pwdGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the network check fails, this handler does nothing further.
				if (ConnectionCheck.NetWorkStatus(mContext)) {
					if (GzwUtils.isMobileNum(pwdPhone.getText().toString())) {
						GzwUtils.getCode(pwdPhone.getText().toString(),
								ChangePWDActivity.this, pwdGetCode);

					} else {
						Toast.makeText(mContext, "请输入正确的手机号码!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		pwdNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posts only when the number passes the mobile-number check and the code field is
				// not empty.
				if(GzwUtils.isMobileNum(pwdPhone.getText().toString()) && !"".equals(pwdCode.getText().toString()) && pwdCode.getText().toString() != null){
					params = new HashMap<String, String>();
					params.put("shop_phone", pwdPhone.getText().toString());
					params.put("code", pwdCode.getText().toString());
					params.put("submit", "1");
					checkCode(params);
				}else{
					ToastUtils.show(getApplicationContext(), "请检查您的输入是否有误!");
				}
			}
		});
	}
	
	public void checkCode(Map<String, String> params){
		AUtils.post("https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=findBankPasswd", params, new AUtils.Callback() {
			
			@Override
			public boolean isCanncel(String url) {
				// Always returns false, so this callback never asks for the request to be dropped.
				return false;
			}
			
			@Override
			public void response(String url, byte[] response) {
				try {
					String result = new String(response, "utf-8");
					JSONObject obj = new JSONObject(result);
					// Result "1" means the code was accepted. A missing "result" key throws
					// JSONException, which is caught below.
					if(obj.getString("result").equals("1")){
						Intent intent = new Intent();
						intent.setClass(ChangePWDActivity.this, SetLoginPwdActivity.class);
						// The next screen receives the same locked phone number, a title and the
						// tag "income".
						intent.putExtra("shop_phone", pwdPhone.getText().toString());
						intent.putExtra("title", "输入新密码");
						intent.putExtra("tag", "income");
						startActivity(intent);
						// Finishing removes this step, so back from the next screen does not
						// return here.
						finish();
					}else{
						ToastUtils.show(getApplicationContext(), obj.getString("msg"));
					}
				} catch (UnsupportedEncodingException e) {
					// Decode and parse failures are only logged; the user sees no message.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
