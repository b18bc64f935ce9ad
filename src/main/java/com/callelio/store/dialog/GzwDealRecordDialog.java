/*
 * A date-range dialog. Each of the two date buttons opens a GzwTimeDialog bound to that same
 * button, which writes the picked date back as the button's text. The bottom button only closes
 * the dialog. Nothing here reads the text field or the chosen dates.
 */
package com.callelio.store.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.callelio.store.R;

/**	
 * 交易记录对话框
 */
public class GzwDealRecordDialog extends Dialog {

	private EditText record_et1;
	private Button startDateTime,endDateTime;
	public GzwDealRecordDialog(final Context context, int theme) {
		super(context, theme);
		this.setContentView(R.layout.gzw_record_dialog);
		record_et1 = (EditText) this.findViewById(R.id.record_et1);
		startDateTime = (Button) this.findViewById(R.id.record_et2);
		endDateTime = (Button) this.findViewById(R.id.record_et3);
		
		startDateTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//按钮监听，弹出时间对话框
				GzwTimeDialog dialog = new GzwTimeDialog(context, R.style.TextTheme, startDateTime);
				dialog.show();
			}
		}); 
		
		endDateTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GzwTimeDialog dialog = new GzwTimeDialog(context, R.style.TextTheme, endDateTime);
				dialog.show();
			}
		});

		Button record_but = (Button) findViewById(R.id.record_but);
		record_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//关闭对话框
				GzwDealRecordDialog.this.dismiss();
			}
		});
	}

}
