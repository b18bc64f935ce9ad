/*
 * Holds the list logic shared by the category levels. Subclasses supply each item's name, and
 * every row is one inflated text view with the selected colour when its position equals
 * selectedPosition and the normal colour otherwise. The selection is only stored here, so rows
 * repaint only after the caller invokes notifyDataSetChanged.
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

/**
 * 商品分类一级、二级、三级列表共用：每行显示分类名称，选中的行高亮
 */
public abstract class GoodsClassfiyAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> list;
	// 选中的行，-1 表示未选
	private int selectedPosition = -1;

	/**
	 * The constructor is package-private, so only subclasses in this package can build the
	 * adapter. The list is kept by reference, not copied.
	 */
	GoodsClassfiyAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/** 行显示的分类名称 */
	abstract String nameOf(T item);

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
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
		name.setText(nameOf(list.get(position)));
		// The background is set on every bind, the normal colour included, because a recycled row
		// may still carry the highlight.
		name.setBackgroundColor(context.getResources().getColor(
				position == selectedPosition ? R.color.entities_row_selected : R.color.entities_row_bg));
		return convertView;
	}
}
