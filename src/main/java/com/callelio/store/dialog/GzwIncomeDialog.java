/*
 * Tells the user that no withdrawal password is set, and cannot be dismissed by back press. Both
 * buttons finish the host activity, so the context must be an Activity. Cancel only leaves, while
 * confirm first opens GzwPasswordActivity with a title extra.
 */
package com.callelio.store.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.activites.GzwPasswordActivity;

/**
 * 无密码对话框
 */
public class GzwIncomeDialog extends Dialog {

	public GzwIncomeDialog(final Context context, int theme) {
		super(context, theme);
		this.setContentView(R.layout.gzw_dialog);
		this.setCancelable(false);

		TextView dialog_tv2 = (TextView) findViewById(R.id.dialog_tv2);
		dialog_tv2.setText("抱歉，您还没有设置提现密码\r\n"
				+ "为了您的账户安全，请您立即设置提现密码！");
		
		Button btnCancel = (Button) findViewById(R.id.dialog_qx);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity)context).finish();
			}
		});
		
		Button btnOK = (Button) findViewById(R.id.dialog_qd);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入设置密码页面
				Intent intent = new Intent(context, GzwPasswordActivity.class);
				intent.putExtra("title", "设置提现密码");
				context.startActivity(intent);
				((Activity)context).finish();
			}
		});
	}

}
