/*
 * Offers two application buttons, qy and gr. Both open BossIntroductionActivity with the same
 * title and pay_failed "2" and differ only in the dist_type extra. The title bar's back view
 * closes the screen.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.callelio.store.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DistributionActivity extends BaseActivity{

	@ViewInject(R.id.ib_dist_qy_applyfor)
	private ImageButton distQy_applyfor;
	@ViewInject(R.id.ib_dist_gr_applyfor)
	private ImageButton distGr_applyfor;
	private LinearLayout titleBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribution);
		setTitleBar(100);
		ViewUtils.inject(this);
		// Both buttons are routed to this activity's onClick below.
		distQy_applyfor.setOnClickListener(this);
		distGr_applyfor.setOnClickListener(this);
		// left_btn is looked up inside the dist_title view and must be a LinearLayout for the cast
		// to succeed.
		titleBack = (LinearLayout) findViewById(R.id.dist_title).findViewById(R.id.left_btn);
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// There is no default branch, so clicks from any other view id are ignored.
		switch (v.getId()) {
		case R.id.ib_dist_qy_applyfor:
			Intent intent = new Intent(mContext, BossIntroductionActivity.class);
			intent.putExtra("title", "老板简介");
			intent.putExtra("pay_failed", "2");
			intent.putExtra("dist_type", "qy");
			startActivity(intent);
			break;
		case R.id.ib_dist_gr_applyfor:
			Intent intent2 = new Intent(mContext, BossIntroductionActivity.class);
			intent2.putExtra("title", "老板简介");
			intent2.putExtra("pay_failed", "2");
			intent2.putExtra("dist_type", "gr");
			startActivity(intent2);
			break;
		}
	}
	
}
