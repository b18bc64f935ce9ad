/*
 * A two-button tip dialog. setMessage sets its title and content, and both buttons report to the
 * one listener given to setOnclickListener. Until that listener is set, neither button does
 * anything, and the dialog never dismisses itself.
 */
package com.callelio.store.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callelio.store.R;

public class RuntViewTipDialog extends Dialog{

    private TextView txtTitle;
    private TextView txtCon;
    private Button btnCancel;
    private Button btnOk;

	public RuntViewTipDialog(Context context, int theme) {
		super(context, theme);
		this.setContentView(R.layout.runt_dialog_tip);

        btnCancel = (Button) this.findViewById(R.id.btn_dialog_cancel);
        btnOk     = (Button) this.findViewById(R.id.btn_dialog_ok);
        txtCon   = (TextView) this.findViewById(R.id.txt_dialog_content);
        txtTitle = (TextView) this.findViewById(R.id.txt_dialog_title);
        txtTitle.setText("呵呵");
	}

    // 对话框的按钮监听
	public void setOnclickListener(android.view.View.OnClickListener click){
        btnCancel.setOnClickListener(click);
        btnOk.setOnClickListener(click);
    }

    // 设置对话框信息
    public void setMessage(final String title,final String content){
        // Null or empty arguments keep the current text, so the title set in the constructor stays
        // unless a new title is given.
        if(title != null && !title.equals("")){
            txtTitle.setText(title);
            Log.i("Method", String.format("%s %s %s",title,content,txtTitle));
        }
        if(content != null && ! content.equals("")){
            txtCon.setText(content);
        }
    }
}
