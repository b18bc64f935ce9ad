/*
 * A picker for a percentage from 1 to 50. A tap on a row records that value and updates the
 * adapter's shared selected index. Confirm copies the recorded value into the TextView passed to
 * the constructor and then closes the dialog. Cancel closes it without touching that TextView.
 */
package com.callelio.store.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.adapter.GzwBiliAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百分比对话框
 */
public class GzwPercentDialog extends Dialog implements View.OnClickListener {
	private Button btnCancel, btnOk;
	private ListView listview;
	private List<Map<String, Object>> list_bili;
	/**
	 * Holds the last tapped value as text. It stays null until a row is tapped, and in that case
	 * confirm leaves the target unchanged.
	 */
	public String text;
	private TextView btnPercent;

	public GzwPercentDialog(final Context context, int theme, TextView button) {
		super(context, theme);
		btnPercent = button;
		this.setContentView(R.layout.gzw_fcbili);
		btnCancel = (Button) this.findViewById(R.id.bili_qx);
		btnOk = (Button) this.findViewById(R.id.bili_qd);
		listview = (ListView) this.findViewById(R.id.bili_lv);

		list_bili = new ArrayList<Map<String, Object>>();
		// Row i-1 holds value i, so position 0 is 1 and position 49 is 50.
		for (int i = 1; i < 51; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("bili", i);
			list_bili.add(map);
		}
		//listview绑定适配器
		final GzwBiliAdapter biliAdapter = new GzwBiliAdapter(context, list_bili);
		listview.setAdapter(biliAdapter);
		
		//listview点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				text = list_bili.get(position).get("bili").toString();
				// selected is static on GzwBiliAdapter, so every instance shares it. Tapping the
				// selected row again resets it to 0, yet text still takes that row's value:
				// tapping position 4 twice leaves text "5" and selected 0.
				if (position != GzwBiliAdapter.selected) {
					GzwBiliAdapter.selected = position;
				} else {
					GzwBiliAdapter.selected = 0;
				}
				biliAdapter.notifyDataSetChanged();

			}
		});

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bili_qx:
			this.dismiss();
			break;
		case R.id.bili_qd:
			if(text!=null){
				btnPercent.setText(text);
			}
			this.dismiss();
			break;

		default:
			break;
		}
	}
}
