/*
 * Counts down on a Button. While ticking, the button cannot be clicked and shows the whole seconds
 * left. When done, it becomes clickable again with a retry label and white text. The caller starts
 * it with the start method inherited from CountDownTimer.
 */
package com.callelio.store.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.callelio.store.R;

public class GzwTimeCountUtil extends CountDownTimer {
	private Activity mActivity;
	private Button btn;
	public GzwTimeCountUtil(Activity mActivity, long millisInFuture, long countDownInterval,Button btn) {
		super(millisInFuture, countDownInterval);
		this.mActivity =mActivity;
		this.btn=btn;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		// Integer division truncates, so 59999 ms left displays as 59.
		btn.setText("还剩"+millisUntilFinished/1000 +"秒");
		Spannable span = new SpannableString(btn.getText().toString());
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		btn.setText(span.toString());
	}
	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
		btn.setText("重获验证码");
		btn.setClickable(true);
		btn.setTextColor(mActivity.getResources().getColor(R.color.white));
	}

}
