/*
 * A share sheet with a cancel button and five share targets, all given the same listener from the
 * constructor. The dialog has no click handling of its own, so the listener must switch on the
 * view id. Tapping any button, cancel included, closes the dialog only if the listener dismisses
 * it.
 */
package com.callelio.store.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.callelio.store.R;

public class RuntShareDialog extends Dialog {
    private Button btnCancel;
    private Button btnShareQQ;
    private Button btnShareQQZone;
    private Button btnShareWeichat;
    private Button btnShareWeichatLine;
    private Button btnShareSina;

	public RuntShareDialog(Context context, int theme, android.view.View.OnClickListener btnShareClickListener) {
		super(context, theme);
        Log.i("RuntShareDialog","btnShareClickListener:"+btnShareClickListener);
		this.setContentView(R.layout.runt_dialog_share_layout);

        btnCancel       = (Button) this.findViewById(R.id.btn_cancel);
        btnShareQQ      = (Button) this.findViewById(R.id.btn_share_qq);
        btnShareQQZone  = (Button) this.findViewById(R.id.btn_share_qqzone);
        btnShareWeichat = (Button) this.findViewById(R.id.btn_share_weichat);
        btnShareWeichatLine = (Button) this.findViewById(R.id.btn_share_weichatline);
        btnShareSina        = (Button) this.findViewById(R.id.btn_share_sina);

        // If btnShareClickListener is null, every button is left without a handler.
        btnCancel.setOnClickListener(btnShareClickListener);
        btnShareQQ.setOnClickListener(btnShareClickListener);
        btnShareQQZone.setOnClickListener(btnShareClickListener);
        btnShareWeichat.setOnClickListener(btnShareClickListener);
        btnShareWeichatLine.setOnClickListener(btnShareClickListener);
        btnShareSina.setOnClickListener(btnShareClickListener);
	}
}
