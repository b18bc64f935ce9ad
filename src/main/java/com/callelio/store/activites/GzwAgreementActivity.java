/*
 * Displays the user agreement layout under the shared title bar, with no interaction of its own.
 */
package com.callelio.store.activites;

import android.os.Bundle;

import com.callelio.store.base.BaseActivity;

/**
 * 用户协议界面
 */
public class GzwAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_user_agreement_set);
		setTitleBar(100);
	}
}
