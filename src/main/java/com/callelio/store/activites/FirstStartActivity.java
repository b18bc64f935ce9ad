/*
 * Entry screen with two buttons: register opens RegisterActivity with a title and a "register" tag
 * extra, and login opens LoginActivity with only a title.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FirstStartActivity extends BaseActivity {
	
	@ViewInject(R.id.btn_firsttime_register)
	private Button btnFirsttimeRegister;
	
	@ViewInject(R.id.btn_firsttime_login)
	private Button btnFirsttimeLogin;

	private Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_start);
		ViewUtils.inject(this); 
		init();
	}

	private void init() {
		// With this activity as listener, clicks reach the onClick override below, which lets
		// BaseActivity handle the click first and then dispatches on the view id.
		btnFirsttimeRegister.setOnClickListener(this);
		btnFirsttimeLogin.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_firsttime_register:
			mIntent = new Intent(this, RegisterActivity.class);
			mIntent.putExtra("title", "注册");
			mIntent.putExtra("tag", "register");
			startActivity(mIntent);
			break;
		case R.id.btn_firsttime_login:
			mIntent = new Intent(this, LoginActivity.class);
			mIntent.putExtra("title", "登录");
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
	
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
