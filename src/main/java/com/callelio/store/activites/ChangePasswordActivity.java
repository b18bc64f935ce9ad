/*
 * Serves several password-change flows on one screen, chosen by the integer extra "tag". onCreate
 * shows or hides the phone, code and password sections for that tag. The code button sends a
 * verification code to the number typed in et1. The submit button reads every field and loads
 * token and username from the "shared" preferences. For tags 1 and 2 it builds the matching
 * parameter names and passes them to GzwUtils.xiuGai with a different endpoint for each. Any other
 * tag builds phone, bank_pass and code parameters and only shows a toast when the typed phone
 * differs from the stored username.
 */
package com.callelio.store.activites;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 修改密码
 *
 */
public class ChangePasswordActivity extends BaseActivity {
	// 接受返回的手机号
	private String phone, auth, r_password, rr_password,password;
	private Button xg_but;
	private Button xg_password_but;
	private EditText xg_password_et1;
	private EditText xg_password_et2;  //验证码
	/**
	 * These fields fill the three password slots: et5 goes in slot 1, et3 in slot 2 and et4 in
	 * slot 3.
	 */
	private EditText xg_password_et3,xg_password_et4,xg_password_et5;  //修改密码
	
	private RelativeLayout xg_code_layout;
	private LinearLayout xg_password_layout;
	private LinearLayout xg_phone_layout;
	// 接收上个界面传递过来的数据
	private int tag;

	/**
	 * Replaced by a new map on every submit tap.
	 */
	private Map<String, String> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_xiugai_password);
		setTitleBar(100);
		
		// The extra is cast to Integer and unboxed, so a missing "tag" extra throws
		// NullPointerException here.
		tag = (Integer) getIntent().getSerializableExtra("tag");
		xg_password_et1=(EditText) findViewById(R.id.xg_password_et1);
		xg_password_et2=(EditText) findViewById(R.id.xg_password_et2);
		xg_password_et3=(EditText) findViewById(R.id.xg_password_et3);
		xg_password_et4=(EditText) findViewById(R.id.xg_password_et4);
		xg_password_et5=(EditText) findViewById(R.id.xg_password_et5);
		xg_phone_layout=(LinearLayout) findViewById(R.id.xg_phone_layout);
		xg_password_layout=(LinearLayout) findViewById(R.id.xg_password_layout);
		xg_code_layout=(RelativeLayout) findViewById(R.id.xg_code_layout);
		
		
		// Tag 3 shows the code row. Tag 1 hides the phone input et1. Every other tag shows the
		// password section and hides the phone section.
		if (tag == 3) {
			xg_code_layout.setVisibility(View.VISIBLE);
		} else if(tag==1){
			xg_password_et1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			xg_password_et1.setVisibility(View.GONE);
		}else{
			xg_password_layout.setVisibility(View.VISIBLE);
			xg_phone_layout.setVisibility(View.GONE);
		}
		xg_but=(Button) findViewById(R.id.xg_but);
		xg_password_but=(Button) findViewById(R.id.xg_password_but);
		xg_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is read at click time, so the code goes to whatever et1 holds at that
				// moment.
				phone =xg_password_et1.getText().toString();
				GzwUtils.getCode(phone, ChangePasswordActivity.this, xg_but);

			}
		});

		xg_password_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone =xg_password_et1.getText().toString();
				auth=xg_password_et2.getText().toString();
				r_password = xg_password_et3.getText().toString();
				rr_password = xg_password_et4.getText().toString();
				params = new HashMap<String, String>();
				// Both values are read again on each tap and default to an empty string when
				// absent.
				SharedPreferences spf = getSharedPreferences("shared", Context.MODE_PRIVATE);
				String token = spf.getString("token", "");
				String username=spf.getString("username", "");
				// Tag 1 uses bank_pass1, bank_pass2 and bank_pass3 keys. xiuGai also receives the
				// three raw values along with the map.
				if (tag == 1) {
					password=xg_password_et5.getText().toString();
					params.put("token", token);
					params.put("submit", "1");
					params.put("bank_pass1",password);
					params.put("bank_pass2", r_password);
					params.put("bank_pass3", rr_password);
					GzwUtils.xiuGai(password,r_password,rr_password,params,ChangePasswordActivity.this,"https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=updateBankPasswd");
				} else if(tag==2){
					
					password=xg_password_et5.getText().toString();
					params.put("token", token);
					params.put("submit", "1");
					// Tag 2 wraps the names as data[...], the form-array style that PHP servers
					// read as a nested data array.
					params.put("data[shop_pass1]",password);
					params.put("data[shop_pass2]", r_password);
					params.put("data[shop_pass3]", rr_password);
					GzwUtils.xiuGai(password,r_password,rr_password,params,ChangePasswordActivity.this,"https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=changePasswd");
				}else{

					// In this branch, r_password from et3 is sent as bank_pass, and the code from
					// et2 is sent as code.
					params.put("phone", phone);
					params.put("bank_pass", r_password);
					params.put("code", auth);
					params.put("submit", "1");
					// Only compares the typed phone with the stored username and shows a toast
					// when they differ.
					if(!phone.equals(username)){
						ToastUtils.show(ChangePasswordActivity.this, "只限修改当前账号的密码");
					}
					
				}

			}
		});
	}


}
