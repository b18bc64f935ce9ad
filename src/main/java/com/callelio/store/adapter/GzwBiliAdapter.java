/*
 * Lists ratio rows from maps, each showing its "bili" value followed by a percent sign. The row
 * whose position equals the static selected gets the selected background and accent text colour;
 * every other row gets the normal pair.
 */
package com.callelio.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callelio.store.R;

import java.util.List;
import java.util.Map;

/**
 * 分成比例列表：每行显示 "bili" 的值加 %，selected 行高亮
 */
public class GzwBiliAdapter extends BaseAdapter {
	/**
	 * The highlighted row, none (-1) until the dialog sets it on a tap. Static, so it is shared by
	 * every dialog and kept between them.
	 */
	public static int selected = -1;
	private Context context;
	private List<Map<String, Object>> list;

	/**
	 * The list is held by reference, so changes to it appear only after notifyDataSetChanged.
	 */
	public GzwBiliAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gzw_bili_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.bili_item_text);
		// For example, a "bili" value of 30 shows as "30%". The value's string form is used, so
		// any type works.
		text.setText(list.get(position).get("bili") + "%");
		// Both colours are set in both branches, so a recycled view never keeps the previous row's
		// highlight.
		if (position == selected) {
			text.setBackgroundColor(context.getResources().getColor(R.color.entities_row_selected));
			text.setTextColor(context.getResources().getColor(R.color.entities_text_accent));
		} else {
			text.setBackgroundColor(context.getResources().getColor(R.color.entities_row_bg));
			text.setTextColor(context.getResources().getColor(R.color.entities_text_dark));
		}
		return convertView;
	}
}
