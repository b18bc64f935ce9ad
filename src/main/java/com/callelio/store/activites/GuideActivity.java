/*
 * Shows the guide screen on first launch. Its start button records that the guide was seen, resets
 * the update-check state, and replaces this screen with FirstStartActivity.
 */
package com.callelio.store.activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.tool.SharedPreferencesUtil;

/**
 * 引导页：第一次启动时由SplashActivity打开
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_guide_start) {
			// 引导页只显示一次
			getSharedPreferences("shared", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
			// 然后与SplashActivity.accessMain一样进入。只有第一次启动才到这里，此前不可能登录过
			// (isLogin等只在登录后写入)，所以accessMain走的是未登录的那条路：FirstStartActivity
			SharedPreferencesUtil.writeCheckUpdateState("0", getApplicationContext());
			// finish() takes the guide off the back stack, so Back cannot return to it.
			startActivity(new Intent(this, FirstStartActivity.class));
			finish();
		}
	}
}
