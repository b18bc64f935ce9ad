/*
 * Looks up every view of one order row once, in the constructor, and keeps them in public fields.
 * An adapter can tag the row with this holder and reuse it without calling findViewById again.
 * Each lookup is cast to the type the layout is expected to hold, so a wrong view type fails with
 * ClassCastException at construction, while an id missing from the layout leaves its field null.
 */
package com.callelio.store.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callelio.store.R;

/**
 * The views of one row of the order list (layout runt_adapter_order).
 */
public class RuntOrderHolder {
	// 选择框（图标字体）及其所在区域
	public TextView choose;
	public View view;
	public View choose_layout;
	public View choose_layout1;
	// 商品
	public ImageView imgHead;
	public TextView product_name;
	public TextView product_price;
	public TextView product_color;
	public TextView product_num;
	// 订单
	public TextView order_state;
	public TextView order_id;
	public TextView tv_order_id;
	public TextView order_time;
	// 分销订单标记
	public View fen;
	// 操作按钮
	public TextView left;
	/**
	 * The left, middle and right action buttons; their text and visibility are left to whoever
	 * binds each order.
	 */
	public TextView middle;
	public TextView right;

	/**
	 * convertView must be inflated from runt_adapter_order, since every id is looked up in it.
	 */
	public RuntOrderHolder(View convertView) {
		choose = (TextView) convertView.findViewById(R.id.choose);
		view = convertView.findViewById(R.id.view);
		choose_layout = convertView.findViewById(R.id.choose_layout);
		choose_layout1 = convertView.findViewById(R.id.choose_layout1);
		imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
		product_name = (TextView) convertView.findViewById(R.id.product_name);
		product_price = (TextView) convertView.findViewById(R.id.product_price);
		product_color = (TextView) convertView.findViewById(R.id.product_color);
		product_num = (TextView) convertView.findViewById(R.id.product_num);
		order_state = (TextView) convertView.findViewById(R.id.order_state);
		order_id = (TextView) convertView.findViewById(R.id.order_id);
		tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
		order_time = (TextView) convertView.findViewById(R.id.order_time);
		fen = convertView.findViewById(R.id.fen);
		left = (TextView) convertView.findViewById(R.id.left);
		middle = (TextView) convertView.findViewById(R.id.middle);
		right = (TextView) convertView.findViewById(R.id.right);
	}
}
