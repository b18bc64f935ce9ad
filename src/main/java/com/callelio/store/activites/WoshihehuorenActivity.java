/*
 * Screen that sets its layout, runs the base title-bar setup with 100 and shows a toast saying the
 * partner application was made.
 */
package com.callelio.store.activites;

import android.os.Bundle;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.utils.ToastUtils;

public class WoshihehuorenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_woshihehuoren);
		setTitleBar(100);
		ToastUtils.show(mContext, "您已申请成为合伙人");
	}

}
