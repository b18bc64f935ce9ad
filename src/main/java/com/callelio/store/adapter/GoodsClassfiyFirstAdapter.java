/*
 * Feeds first-level category items to the shared adapter, using each item's getName() as the row
 * text; the selection highlight comes from the base class.
 */
package com.callelio.store.adapter;

import android.content.Context;

import com.callelio.store.model.GoodsClassfiyFirstItem;

import java.util.List;

/**
 * 商品分类一级列表：每行显示分类名称，选中的行高亮
 */
public class GoodsClassfiyFirstAdapter extends GoodsClassfiyAdapter<GoodsClassfiyFirstItem> {

	public GoodsClassfiyFirstAdapter(Context context, List<GoodsClassfiyFirstItem> list) {
		super(context, list);
	}

	@Override
	String nameOf(GoodsClassfiyFirstItem item) {
		return item.getName();
	}
}
