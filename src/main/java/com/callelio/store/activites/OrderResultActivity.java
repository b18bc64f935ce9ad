/*
 * Lists one text row per order from the "map" entry of the MapOrderResult passed in the "list"
 * extra. Each row shows the order number, reports success only when result is "1", and adds the
 * server message after a colon when that message is non-empty.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.MapOrderResult;
import com.callelio.store.entity.OrderResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量改单的处理结果（ChangeOrderMActivity打开）：每个订单一行
 */
public class OrderResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_result);
		setTitleBar(100);
		MapOrderResult map = (MapOrderResult) getIntent().getExtras().getSerializable("list");
		List<String> rows = new ArrayList<String>();
		for (OrderResult r : map.getMap().get("map")) {
			// For example, result "0" with msg "stock" gives the failure text followed by
			// "：stock", while a null or empty msg adds nothing.
			rows.add("订单编号：" + r.getOrdersn() + "\n" + ("1".equals(r.getResult()) ? "修改成功" : "修改失败")
					+ (r.getMsg() == null || r.getMsg().equals("") ? "" : "：" + r.getMsg()));
		}
		ListView list = (ListView) findViewById(R.id.list_order_result);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
