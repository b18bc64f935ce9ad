/*
 * A date picker that starts at today's date and tracks each change in three fields. On confirm it
 * writes the date as year.month.day into the Button given to the constructor, then closes. Cancel
 * closes without writing.
 */
package com.callelio.store.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.callelio.store.R;

import java.util.Calendar;

/**
 * 时间定制器
 */
public class GzwTimeDialog extends Dialog implements View.OnClickListener {

	private Button btnCancel, btnOk;
	private DatePicker datePicker;
	private Button button;
	/**
	 * The OnDateChangedListener keeps these in sync, so confirm works even if the user never
	 * touches the picker.
	 */
	private int m_year, m_month, m_day;

	public GzwTimeDialog(Context context, int theme, Button btn) {
		super(context, theme);
		button = btn;
		this.setContentView(R.layout.gzw_time);
		btnCancel = (Button) this.findViewById(R.id.time_qx);
		btnOk = (Button) this.findViewById(R.id.time_qd);
		datePicker = (DatePicker) this.findViewById(R.id.datePicker);

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		Calendar c = Calendar.getInstance();

		//获取当前系统时间（年、月、日）
		m_year = c.get(Calendar.YEAR);
		m_month = c.get(Calendar.MONTH);
		m_day = c.get(Calendar.DAY_OF_MONTH);

		//日期初始化
		datePicker.init(m_year, m_month, m_day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int month,
					int day) {
				m_year = year;
				m_month = month;
				m_day = day;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_qx:
			this.dismiss();
			break;
		case R.id.time_qd:
			// Calendar and DatePicker count months from 0, hence the +1. No padding is added, so
			// month index 2 and day 5 show as "3.5" after the year.
			button.setText(m_year+"."+(m_month+1)+"."+m_day);
			this.dismiss();
			break;

		default:
			break;
		}
	}

}
