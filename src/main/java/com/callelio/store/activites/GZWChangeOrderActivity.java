/*
 * Edits a single order. The screen fills five fields from the Order passed in the serializable
 * "bundle" extra. The save button checks them in a fixed order, shows only the first failing
 * check's message, and then posts them with the token and order id. A reply whose result is "1"
 * closes the screen; any other reply shows its msg or a default, and a reply that cannot be read
 * shows the generic failure text.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.Order;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.GzwConstant;
import com.callelio.store.utils.GzwUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改订单（一个订单）：价格、数量、收货地址、收货人和电话，多个订单见ChangeOrderMActivity
 */
public class GZWChangeOrderActivity extends BaseActivity {

	private Order order;
	private EditText price, num, address, name, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gzw_change_order);
		// OrderActivity不传标题
		getIntent().putExtra("title", getString(R.string.screen_change_order_title));
		setTitleBar(100);
		// The extras must hold the Order under "bundle", since every field below reads it.
		order = (Order) getIntent().getExtras().getSerializable("bundle");
		((TextView) findViewById(R.id.tv_change_order_info)).setText("订单编号：" + order.getOrdersn() + "\n" + order.getItemName());
		price = (EditText) findViewById(R.id.et_change_order_price);
		num = (EditText) findViewById(R.id.et_change_order_num);
		address = (EditText) findViewById(R.id.et_change_order_address);
		name = (EditText) findViewById(R.id.et_change_order_name);
		phone = (EditText) findViewById(R.id.et_change_order_phone);
		price.setText(order.getRealPrice());
		num.setText(order.getItem_num());
		address.setText(order.getAddress());
		name.setText(order.getReceive_name());
		phone.setText(order.getReceive_phone());
		findViewById(R.id.btn_change_order_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_change_order_save) {
			save();
		}
	}

	/** 与ChangeOrderMActivity.qd相同的检查，然后提交 */
	private void save() {
		String priceStr = price.getText().toString();
		String numStr = num.getText().toString();
		String addr = address.getText().toString();
		String nameStr = name.getText().toString();
		String telStr = phone.getText().toString();
		String type = order.getOrder_type();
		if (!GzwUtils.isMobileNum(telStr)) {
			toast("手机号码输入有误!");
		} else if (priceStr.equals("") || priceStr.equals(".") || !(type.equals("1") || type.equals("2") || inRange(priceStr))) {
			toast("订单价格输入有误!");
		} else if (addr.equals("")) {
			toast("收货地址输入有误!");
		} else if (nameStr.equals("")) {
			toast("收货人姓名输入有误!");
		} else if (numStr.equals("") || Integer.parseInt(numStr) == 0) {
			toast("商品数量输入有误!");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("orderId", order.getId());
			params.put("real_price", priceStr);
			params.put("num", numStr);
			params.put("address", addr);
			params.put("receive_name", nameStr);
			params.put("receive_phone", telStr);
			AUtils.post(GzwConstant.URL_CHANGE_ORDER, params, new AUtils.Callback() {

				@Override
				public boolean isCanncel(String url) {
					return false;
				}

				@Override
				public void response(String url, byte[] bytes) {
					try {
						JSONObject obj = new JSONObject(new String(bytes, "utf-8"));
						// getString throws when "result" is missing, which lands in the catch
						// below and shows the generic failure.
						if (obj.getString("result").equals("1")) {
							toast("修改成功");
							finish();
						} else {
							toast(obj.optString("msg", "修改失败!"));
						}
					} catch (JSONException | UnsupportedEncodingException e) {
						e.printStackTrace();
						toast("修改失败!");
					}
				}
			});
		}
	}

	/** 分销订单的价格须在price_min和price_max之间（含两端） */
	private boolean inRange(String priceStr) {
		// The price and both bounds are compared as doubles, so "10.0" matches a bound written as
		// "10".
		double p = Double.parseDouble(priceStr);
		return Double.parseDouble(order.getPrice_min()) <= p && p <= Double.parseDouble(order.getPrice_max());
	}

	private void toast(String text) {
		// The toast uses the application context, so its text stays on screen after finish()
		// closes the activity.
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}
}
