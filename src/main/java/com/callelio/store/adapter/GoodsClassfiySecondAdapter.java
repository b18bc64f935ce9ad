/*
 * Feeds second-level category items to the shared adapter, using each item's getName() as the row
 * text; the selection highlight comes from the base class.
 */
package com.callelio.store.adapter;

import android.content.Context;

import com.callelio.store.model.GoodsClassfiySecondItem;

import java.util.List;

/**
 * 商品分类二级列表：每行显示分类名称，选中的行高亮
 */
public class GoodsClassfiySecondAdapter extends GoodsClassfiyAdapter<GoodsClassfiySecondItem> {

	public GoodsClassfiySecondAdapter(Context context, List<GoodsClassfiySecondItem> list) {
		super(context, list);
	}

	@Override
	String nameOf(GoodsClassfiySecondItem item) {
		return item.getName();
	}
}
