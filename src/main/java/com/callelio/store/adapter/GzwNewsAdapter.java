/*
 * Adapts a list of message maps into rows that show each map's text value. Row views are recycled
 * through a ViewHodler stored in the view's tag. Tapping any row opens RuntBuildingActivity titled
 * 消息详情, and nothing from the tapped message is passed along.
 */
package com.callelio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.activites.RuntBuildingActivity;

import java.util.List;
import java.util.Map;

/**
 * 首页消息
 */
public class GzwNewsAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;

	public GzwNewsAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each map must hold a text entry; a missing one makes toString throw. The click listener,
	 * position tag and text are set again on every call, so a recycled row shows its new
	 * position's message.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler vh = null;
		if (convertView == null) {
			vh = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gzw_news_item, null);
			vh.tv1 = (TextView) convertView
					.findViewById(R.id.news_tv);
			vh.news_layout = (RelativeLayout) convertView.findViewById(R.id.news_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

			vh.news_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					Intent intent = new Intent(context, RuntBuildingActivity.class);
					intent.putExtra("title", "消息详情");
					context.startActivity(intent);
				}
			});
			vh.news_layout.setTag(position);
		
			vh.tv1.setText(data.get(position).get("text").toString());
		return convertView;
	}

	class ViewHodler {
		TextView tv1;
		RelativeLayout news_layout;
	}
}
