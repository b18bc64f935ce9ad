/*
 * Lets the user pick one of two payment screens and forwards the type extra it received to
 * whichever one is chosen; the title bar's back button simply closes the screen.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.callelio.store.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 成老板之选择支付方式
 * 
 *
 */
public class BossSelectPayActivity extends BaseActivity {

	private String typeExtra;
	private LinearLayout select_pay_title;
	@ViewInject(R.id.rl_boss_zhifubao_pay)
	private RelativeLayout zhifubaoPay;
	@ViewInject(R.id.rl_boss_wechat_pay)
	private RelativeLayout wechatPay;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_boss_select_pay);
		setTitleBar(100);

		ViewUtils.inject(this);
		typeExtra = getIntent().getStringExtra("type");

		// The activity itself is the click listener, so both rows route into onClick, which tells
		// them apart by view id.
		zhifubaoPay.setOnClickListener(this);
		wechatPay.setOnClickListener(this);

		// The back button is looked up inside the included title layout rather than across the
		// whole screen.
		select_pay_title = (LinearLayout) findViewById(R.id.select_pay_title)
				.findViewById(R.id.left_btn);
		select_pay_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_boss_zhifubao_pay:
			Intent reIntent1 = new Intent(BossSelectPayActivity.this,
					PayZhifubaoActivity.class);
			reIntent1.putExtra("title", "支付宝支付");
			// typeExtra is passed on unchanged and is null if the launching intent had no type;
			// BossIntroductionActivity sends "2".
			reIntent1.putExtra("type", typeExtra);
			startActivity(reIntent1);
			break;
		case R.id.rl_boss_wechat_pay:
			Intent reIntent = new Intent(BossSelectPayActivity.this,
					PayWeChatActivity.class);
			reIntent.putExtra("title", "微信支付");
			reIntent.putExtra("type", typeExtra);
			startActivity(reIntent);
			break;
		}

	}

}
