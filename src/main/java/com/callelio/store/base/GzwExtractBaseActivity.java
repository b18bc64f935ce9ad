package com.callelio.store.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callelio.store.R;

/**
 * 提现Activity基类
 */
public class GzwExtractBaseActivity extends BaseActivity {

	protected LinearLayout details_layout;
	/**
	 * These are selector codes for the show methods below. Any other value shows nothing.
	 */
	protected final int QY_VIEW = 30;
	protected final int GR_VIEW = 40;
	protected LinearLayout gr_account_details;
	protected LinearLayout qy_account_details;
	protected LinearLayout gr_tixian;
	protected LinearLayout qy_tixian;

	protected TextView set_tv1;// 设置
	protected TextView set_tv2;
	
	/**
	 * 显示帐号列表
	 * */
	protected void setAccountView(int showView) {
		// Call this after the content view is set, or findViewById returns null. GR_VIEW shows the
		// gr layout and QY_VIEW shows the qy layout. This only makes views visible and never
		// hides the other layout.
		gr_account_details = (LinearLayout) findViewById(R.id.gr_account_details);
		qy_account_details = (LinearLayout) findViewById(R.id.qy_account_details);
		if (showView == GR_VIEW) {
			gr_account_details.setVisibility(View.VISIBLE);
		} else if (showView == QY_VIEW) {
			qy_account_details.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示帐号提现的布局
	 * */
	protected void setTixianView(int showView) {
		// This follows the same pairing as setAccountView: QY_VIEW shows qy and GR_VIEW shows gr.
		// It also only sets views visible.
		gr_tixian = (LinearLayout) findViewById(R.id.gr_tixian);
		qy_tixian = (LinearLayout) findViewById(R.id.qy_tixian);
		if (showView == QY_VIEW) {
			qy_tixian.setVisibility(View.VISIBLE);
		} else if (showView == GR_VIEW) {
			gr_tixian.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
