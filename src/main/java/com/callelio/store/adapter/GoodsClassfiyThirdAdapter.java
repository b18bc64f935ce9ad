package com.callelio.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.model.GoodsClassfiyThirdItem;

import java.util.List;

/**
 * 商品分类三级列表：每行显示分类名称
 */
public class GoodsClassfiyThirdAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsClassfiyThirdItem> list;

	public GoodsClassfiyThirdAdapter(Context context, List<GoodsClassfiyThirdItem> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_classfiy_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.goods_classfiy_name);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
