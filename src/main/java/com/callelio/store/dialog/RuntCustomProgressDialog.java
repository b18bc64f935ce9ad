/*
 * A progress dialog with one message line that outside taps do not close. Its show and dismiss may
 * be called from any thread: off the main thread they post the real call to the main looper, so
 * the dialog only changes on the UI thread.
 */
package com.callelio.store.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.callelio.store.R;

/**
 * 加载进度对话框；show和dismiss可在子线程调用，都会转到主线程执行
 */
public class RuntCustomProgressDialog extends Dialog {

	private TextView txtMessage;

	public RuntCustomProgressDialog(Context context) {
		super(context);
		// requestWindowFeature has to come before setContentView, since the window rejects feature
		// requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.runt_custom_progress_dialog);
		setCanceledOnTouchOutside(false);
		txtMessage = (TextView) findViewById(R.id.runt_progress_message);
	}

	public void setMessage(String message) {
		txtMessage.setText(message);
	}

	@Override
	public void show() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.show();
		} else {
			// Posted calls run in posting order on the main thread, so a show and then a dismiss
			// from the same worker thread leave the dialog hidden.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// RuntCustomProgressDialog.super reaches Dialog's own show from inside the
					// anonymous Runnable.
					RuntCustomProgressDialog.super.show();
				}
			});
		}
	}

	@Override
	public void dismiss() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.dismiss();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					RuntCustomProgressDialog.super.dismiss();
				}
			});
		}
	}
}
