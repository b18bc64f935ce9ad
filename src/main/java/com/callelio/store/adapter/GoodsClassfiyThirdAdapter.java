/*
 * Feeds third-level category items to the shared adapter, using each item's getName() as the row
 * text; the base class highlights a row once a position is set.
 */
package com.callelio.store.adapter;

import android.content.Context;

import com.callelio.store.model.GoodsClassfiyThirdItem;

import java.util.List;

/**
 * 商品分类三级列表：每行显示分类名称
 */
public class GoodsClassfiyThirdAdapter extends GoodsClassfiyAdapter<GoodsClassfiyThirdItem> {

	public GoodsClassfiyThirdAdapter(Context context, List<GoodsClassfiyThirdItem> list) {
		super(context, list);
	}

	@Override
	String nameOf(GoodsClassfiyThirdItem item) {
		return item.getName();
	}
}
