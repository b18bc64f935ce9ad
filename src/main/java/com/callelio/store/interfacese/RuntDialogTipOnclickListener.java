/*
 * A click listener for a tip dialog's buttons that picks its action by view id, so one instance
 * can serve both buttons.
 */
package com.callelio.store.interfacese;

import android.app.Dialog;
import android.view.View;

import com.callelio.store.R;

/**
 * 提示对话框按钮监听：确定调用okClick，取消关闭对话框
 */
public abstract class RuntDialogTipOnclickListener implements View.OnClickListener {

	protected Dialog dialog;

	public RuntDialogTipOnclickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Any other view dismisses the dialog; okClick must dismiss it itself if the dialog should
		// close.
		if (v.getId() == R.id.btn_dialog_ok) {
			okClick();
		} else {
			dialog.dismiss();
		}
	}

	public abstract void okClick();
}
