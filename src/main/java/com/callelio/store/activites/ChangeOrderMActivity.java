/*
 * Shows a seller's list of orders as editable rows and sends the edited price, quantity, address,
 * recipient name and phone back to the server. onCreate copies the orders from the launching
 * intent into orderList and seeds mapList, which holds one ChangeOrder draft per row keyed by row
 * position. MyAdapter binds each row from that draft, and MyTextWatcher rewrites the draft on
 * every keystroke. qd checks every draft and, if all pass, posts them as JSON. On success it opens
 * OrderResultActivity with the returned results.
 */
package com.callelio.store.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.ChangeOrder;
import com.callelio.store.entity.MapOrder;
import com.callelio.store.entity.MapOrderResult;
import com.callelio.store.entity.Order;
import com.callelio.store.entity.OrderResult;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.DateUtils;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.view.CLEditText;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家改单
 */
public class ChangeOrderMActivity extends Activity {

	@ViewInject(R.id.list_goods)//订单商品列表
	private ListView list_goods;
	private MapOrder myMap;
	/**
	 * Replaced in onCreate by the map carried in the intent; its values become orderList.
	 */
	private Map<Integer, Order> map = new HashMap<Integer, Order>();
	private MyAdapter adapter;
	@ViewInject(R.id.back)
	private TextView back; // 返回键
	private Typeface iconfont;

	/**
	 * Row order for the list, in the iteration order of the incoming map's key set rather than
	 * sorted key order; index i here matches key i in mapList and adapter position i.
	 */
	private List<Order> orderList;
	private Map<String, String> temp;
	/**
	 * Edited drafts keyed by row position 0..n-1; seeded in onCreate, replaced by the text
	 * watchers, read by getView to refill rows and by qd to validate and send.
	 */
	private Map<Integer, ChangeOrder> mapList;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// inject must run before init, because init sets the typeface on the injected back view;
		// init must run before the extras are read, because it creates orderList and mapList.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_order_m);

		// 初始化xUtils注解
		ViewUtils.inject(this);

		// 初始化组件
		init();

		// 取得订单
		bundle = getIntent().getExtras();
		// The extras must hold a MapOrder under "list"; without it the cast or getMyMap fails and
		// the screen cannot start.
		myMap = (MapOrder) bundle.get("list");
		map = myMap.getMyMap();
		Set<Integer> keys = map.keySet();
		if (keys != null) {
			Iterator<Integer> iterator = keys.iterator();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				orderList.add(map.get(key));
			}
		}

		// Seeds one draft per order from the current values, so fields the user never touches
		// still hold the order's own data when qd runs.
		for (int i = 0; i < orderList.size(); i++) {
			ChangeOrder o = new ChangeOrder();
			o.setId(orderList.get(i).getId());
			o.setAddress(orderList.get(i).getAddress());
			o.setNum(orderList.get(i).getItem_num());
			o.setReal_price(orderList.get(i).getRealPrice());
			o.setReceive_name(orderList.get(i).getReceive_name());
			o.setReceive_phone(orderList.get(i).getReceive_phone());
			mapList.put(i, o);
		}

		// The adapter gets the same orderList reference, so row positions and mapList keys stay
		// aligned.
		adapter = new MyAdapter(getApplicationContext(), orderList);
		list_goods.setAdapter(adapter);
	}

	private void init() {
		// 定义字体
		iconfont = Typeface.createFromAsset(
				getApplicationContext().getAssets(), "iconfont/iconfont.ttf");
		back.setTypeface(iconfont); // 返回按钮

		// Placeholder only; onCreate overwrites myMap with the object from the intent.
		myMap = new MapOrder();
		orderList = new ArrayList<Order>();
		temp = new HashMap<String, String>();

		mapList = new HashMap<Integer, ChangeOrder>();
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick(R.id.back_layout)
	public void back_layout(View v) {
		this.finish();
	}

	/**
	 * 改单确定
	 * 
	 * @param v
	 */
	@OnClick(R.id.qd)
	public void qd(View v) {
		// Validates each draft in turn and stops at the first failure, showing one toast for that
		// item only; a null field skips its check, while an empty one fails.
		ChangeOrder o;

		boolean flag = true;

		Set<Integer> s = mapList.keySet();
		Iterator<Integer> it = s.iterator();
		while (it.hasNext()) {
			Integer key = it.next();
			o = mapList.get(key);

			// Draft keys are row positions, so the same key indexes orderList to get the item name
			// and its price limits.
			String itemName = orderList.get(key).getItemName();

			// 联系方式验证
			String telStr = o.getReceive_phone();
			// An empty phone, or one GzwUtils.isMobileNum rejects, fails.
			if (telStr != null) {
				if (telStr.equals("")) {
					Toast.makeText(getApplicationContext(),
							"商品名为:" + itemName + "的手机号码输入有误!", Toast.LENGTH_LONG)
							.show();
					flag = false;
					break;
				} else if (telStr != null && !GzwUtils.isMobileNum(telStr)) {
					Toast.makeText(getApplicationContext(),
							"商品名为:" + itemName + "的手机号码输入有误!", Toast.LENGTH_LONG)
							.show();
					flag = false;
					break;
				}
			}

			// 获取订单类型
			String type = orderList.get(key).getOrder_type();

			// 验证拍卖价格
			String pStr = o.getReal_price();
			if (pStr != null) {
				// A lone "." is rejected here because Double.parseDouble cannot parse it.
				if (pStr.equals("") || pStr.equals(".")) {
					Toast.makeText(getApplicationContext(),
							"商品名为" + itemName + "的订单价格输入有误!", Toast.LENGTH_LONG)
							.show();
					flag = false;
					break;
				} else if (!pStr.equals("")) {
					// Order types "1" and "2" skip the range check; other types must fall within
					// the order's price limits.
					if (type.equals("1") || type.equals("2")) {
						flag = true;
					} else {
						double min = Double.parseDouble(orderList.get(key)
								.getPrice_min());
						double max = Double.parseDouble(orderList.get(key)
								.getPrice_max());

						if (pStr != null) {
							double price = Double.parseDouble(pStr);
							// Bounds are inclusive: with min 10 and max 20, "20" passes and "25"
							// or "9.5" fails.
							if ((min > price) || (price > max)) {
								Toast.makeText(getApplicationContext(),
										"商品名为" + itemName + "的订单价格输入有误!",
										Toast.LENGTH_LONG).show();
								flag = false;
								break;
							}
						}
					}
				}
			}

			// 验证地址
			String addr = o.getAddress();
			// An address that is exactly empty fails; whitespace passes.
			if (addr != null) {
				if (addr.equals("")) {
					flag = false;
					Toast.makeText(getApplicationContext(),
							"商品名为" + itemName + "的收货地址输入有误!", Toast.LENGTH_LONG)
							.show();
					break;
				}
			}

			// 验证收货人
			String nameStr = o.getReceive_name();
			if (nameStr != null) {
				if (nameStr.equals("")) {
					flag = false;
					Toast.makeText(getApplicationContext(),
							"商品名为" + itemName + "的收货人姓名输入有误!", Toast.LENGTH_LONG)
							.show();
					break;
				}
			}

			// 验证数量
			String numStr = o.getNum();
			// An empty quantity, or one that parses to 0, fails; a non-numeric value makes
			// Integer.parseInt throw.
			if (numStr != null) {
				if (numStr.equals("")) {
					flag = false;
					Toast.makeText(getApplicationContext(),
							"商品名为" + itemName + "的商品数量输入有误!", Toast.LENGTH_LONG)
							.show();
					break;
				} else if (Integer.parseInt(numStr) == 0) {
					flag = false;
					Toast.makeText(getApplicationContext(),
							"商品名为" + itemName + "的商品数量输入有误!", Toast.LENGTH_LONG)
							.show();
					break;
				}
			}

		}

		// flag stays true only when the loop ran to the end without a break.
		if (flag) {

			// Every draft is sent, edited or not, in the key-set order of mapList.
			List<ChangeOrder> ol = new ArrayList<ChangeOrder>();
			Set<Integer> keys = mapList.keySet();
			Iterator<Integer> iterator = keys.iterator();
			while (iterator.hasNext()) {
				Integer orderKey = iterator.next();
				o = mapList.get(orderKey);
				ol.add(o);
			}

			// UPPER_CAMEL_CASE upper-cases the first letter of each ChangeOrder field name in the
			// JSON, so the server must expect that spelling.
			Gson gson = new GsonBuilder().setFieldNamingPolicy(
					FieldNamingPolicy.UPPER_CAMEL_CASE).create();
			String obj = gson.toJson(ol);

			Map<String, String> params = new HashMap<String, String>();
			// The shared login token from BaseActivity goes with the serialized drafts as the
			// "orderList" form field.
			params.put("token", BaseActivity.token);
			params.put("orderList", obj);

			AUtils.post(
					"https://www.store-host.example/weshop/index.php?g=AppInterface&m=Order&a=saveorders",
					params, new AUtils.Callback() {

						@Override
						public boolean isCanncel(String url) {
							// Returning false means this callback never asks AUtils to cancel the
							// request.
							return false;
						}

						@Override
						public void response(String url, byte[] bytes) {
							try {
								// 字节转字符串
								String json = new String(bytes, "utf-8");

								// The reply is a JSON object whose "result" is "1" on success,
								// with per-order outcomes in the "data" array.
								JSONObject obj = new JSONObject(json);
								String result = obj.getString("result");
								if (result.equals("1")) {
									Gson gson = new Gson();
									JSONArray arr = obj.getJSONArray("data");
									List<OrderResult> list = gson.fromJson(
											arr.toString(),
											new TypeToken<List<OrderResult>>() {
											}.getType());
									// An empty result list opens no result screen, but the
									// activity still finishes below.
									if (list.size() > 0) {
										Intent intent = new Intent();
										intent.setClass(
												getApplicationContext(),
												OrderResultActivity.class);
										intent.putExtra("title", "处理结果");
										// OrderResultActivity receives the list wrapped in a
										// MapOrderResult under the bundle key "list", inside its
										// map under key "map".
										MapOrderResult map = new MapOrderResult();
										Map<String, List<OrderResult>> m = new HashMap<String, List<OrderResult>>();
										m.put("map", list);
										map.setMap(m);
										Bundle b = new Bundle();
										b.putSerializable("list", map);
										intent.putExtras(b);
										startActivity(intent);
									}
									finish();
								} else {
									// Any result other than "1" keeps the screen open with the
									// edits intact.
									Toast.makeText(getApplicationContext(),
											"修改失败!", Toast.LENGTH_LONG).show();
								}
							} catch (UnsupportedEncodingException e) {
								// Decoding or parse errors are only printed; the user sees no
								// message and the screen stays open.
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Binds each order to a recycled row of editable fields, refilling them from mapList rather
	 * than from the order itself so edits survive scrolling.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<Order> orderList;
		private BitmapUtils bitmapUtils;
		/**
		 * Row whose price field was last touched; -1 means none. getView restores focus to that
		 * row's price field after rebinding.
		 */
		private int mTouchItemPosition = -1;

		public MyAdapter(Context context, List<Order> orderList) {
			this.context = context;
			this.orderList = orderList;
			bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Order of steps matters: old watchers are removed before setText, tags are set, and only
		 * then are new watchers added, so filling a recycled row never writes one row's text into
		 * another row's draft.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;
			// A fresh row has no watchers yet, so nothing needs clearing in this branch.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.change_order_item, null);
				ViewUtils.inject(holder, convertView);

				// 拍卖总价
				holder.total.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Reads the row position from the tag set further down in getView;
						// returning false lets the normal touch handling and focus change proceed.
						mTouchItemPosition = (Integer) v.getTag();
						return false;
					}
				});

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

				// Without this, a recycled row would keep the previous row's watchers, and the
				// setText calls below would overwrite that row's draft.
				holder.total.clearTextChangedListeners();
				holder.num.clearTextChangedListeners();
				holder.oldAddress.clearTextChangedListeners();
				holder.name_edit.clearTextChangedListeners();
				holder.phone_edit.clearTextChangedListeners();
			}

			// 前台地址必须是带www的
			String imgUrl = orderList.get(position).getItem_thumb();
			// The thumbnail loads only when its last dot comes after the host name, for example a
			// path ending ".jpg"; a URL whose last dot is inside the host, or a null one, gets the
			// default cover.
			if (imgUrl != null && imgUrl != ""
					&& (imgUrl.lastIndexOf(".") > (imgUrl.lastIndexOf("www.store-host.example") + "www.store-host.example"
							.length()))) {
				bitmapUtils.display(holder.product_img, imgUrl);
			} else {
				holder.product_img.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.defaultcovers));
			}

			holder.order_id.setText("订单编号："
					+ orderList.get(position).getOrdersn()); // 订单编号

			// 订单时间
			String dateStr = orderList.get(position).getTime();
			// The time is a number string passed to DateUtils.formatData; the literal "null" is
			// skipped like an empty value.
			if ((dateStr != null) && !dateStr.equals("") && !dateStr.equals("null")) {
				dateStr = DateUtils.formatData("yyyy-MM-dd HH:mm:ss",
						Long.parseLong(dateStr));
				holder.order_time.setText("下单时间：" + dateStr);
			}

			// 价格设置
			String min = orderList.get(position).getPrice_min();
			String max = orderList.get(position).getPrice_max();
			String item_type = orderList.get(position).getOrder_type();
			// The price-range line is filled only for types other than "1" and "2".
			if (item_type.equals("1") || item_type.equals("2")) {
				holder.qujian.setVisibility(View.GONE);
			} else {
				// 拍卖价格
				holder.qujian.setVisibility(View.GONE);
				holder.qujian.setText("售价区间：" + min + "~" + max);
			}
			holder.product_name.setText(orderList.get(position).getItemName()); // 商品名
			// Every row was seeded in onCreate, so this normally holds; the draft, not the order,
			// supplies the text.
			if (mapList.get(position) != null) {
				// 拍卖总价
				holder.total.setText(mapList.get(position).getReal_price());

				// 数量
				holder.num.setText(mapList.get(position).getNum());

				// 原始地址
				holder.oldAddress.setText(mapList.get(position).getAddress());

				// 收货人姓名
				holder.name_edit.setText(mapList.get(position)
						.getReceive_name());

				// 收货人电话号码
				holder.phone_edit.setText(mapList.get(position)
						.getReceive_phone());
			}

			holder.total.clearFocus();
			holder.num.clearFocus();
			holder.oldAddress.clearFocus();
			holder.name_edit.clearFocus();
			holder.phone_edit.clearFocus();
			// All five fields carry the row position, which the watchers and the touch listener
			// read at event time, so they follow the row after recycling.
			holder.total.setTag(position);
			holder.num.setTag(position);
			holder.oldAddress.setTag(position);
			holder.name_edit.setTag(position);
			holder.phone_edit.setTag(position);

			// 总价格
			holder.total.addTextChangedListener(new MyTextWatcher(holder, 1));
			// 数量
			holder.num.addTextChangedListener(new MyTextWatcher(holder, 2));
			// 原始地址
			holder.oldAddress.addTextChangedListener(new MyTextWatcher(holder,
					3));
			// 姓名
			holder.name_edit.addTextChangedListener(new MyTextWatcher(holder, 4));
			// 手机号码
			holder.phone_edit
					.addTextChangedListener(new MyTextWatcher(holder, 5));

			// Only the touched row's price field regains focus, with the cursor put at the end of
			// its text.
			if (mTouchItemPosition == position) {
				holder.total.requestFocus();
				holder.total.setSelection(holder.total.getText().length());
			} else {
				holder.total.clearFocus();
			}

			return convertView;
		}

		/**
		 * Filled by ViewUtils.inject from change_order_item.
		 */
		class ViewHolder {
			// 商品图片
			@ViewInject(R.id.product_img)
			private ImageView product_img;

			// 订单编号
			@ViewInject(R.id.order_id)
			private TextView order_id;

			// 订单时间
			@ViewInject(R.id.order_time)
			private TextView order_time;

			// 价格区间范围
			@ViewInject(R.id.qujian)
			private TextView qujian;

			// 拍卖总价
			@ViewInject(R.id.total)
			private CLEditText total;

			// 商品数量
			@ViewInject(R.id.num)
			private CLEditText num;

			// 原始地址
			@ViewInject(R.id.oldAddress)
			private CLEditText oldAddress;

			// 收货人姓名
			@ViewInject(R.id.name_edit)
			private CLEditText name_edit;

			// 手机号码
			@ViewInject(R.id.phone_edit)
			private CLEditText phone_edit;

			// 商品名称
			@ViewInject(R.id.product_name)
			private TextView product_name;
		}

		/**
		 * On each change, rebuilds the row's whole draft from all five fields of the same holder,
		 * taking the changed field from the new text, and replaces the mapList entry for that row.
		 */
		class MyTextWatcher implements TextWatcher {
			/**
			 * Overwritten from the field's tag on every change before use.
			 */
			private int index = 999;
			/**
			 * Selects the field being watched: 1 price, 2 quantity, 3 address, 4 name, 5 phone.
			 */
			private int type;
			private ViewHolder holder;
			private ChangeOrder o;

			public MyTextWatcher(ViewHolder holder, int type) {
				this.holder = holder;
				this.type = type;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				switch (type) {
				case 1:
					// 总价格
					o = new ChangeOrder();
					// The tag gives the row the view shows now, so the draft goes to the correct
					// order even after recycling.
					index = (Integer) holder.total.getTag();
					o.setId(orderList.get(index).getId());
					o.setReal_price(s.toString());
					o.setNum(holder.num.getText().toString());
					o.setAddress(holder.oldAddress.getText().toString());
					o.setReceive_name(holder.name_edit.getText().toString());
					o.setReceive_phone(holder.phone_edit.getText().toString());
					mapList.put(index, o);

					break;
				case 2:
					// 数量
					o = new ChangeOrder();

					// Quantity, address, name and phone keep focus on their own field as text
					// changes; the price field relies on the touch listener instead.
					holder.num.setFocusable(true);
					holder.num.setFocusableInTouchMode(true);
					holder.num.requestFocus();
					holder.num.findFocus();

					index = (Integer) holder.num.getTag();
					o.setId(orderList.get(index).getId());
					o.setReal_price(holder.total.getText().toString());
					o.setNum(s.toString());
					o.setAddress(holder.oldAddress.getText().toString());
					o.setReceive_name(holder.name_edit.getText().toString());
					o.setReceive_phone(holder.phone_edit.getText().toString());
					mapList.put(index, o);

					break;
				case 3:
					// 原始地址
					o = new ChangeOrder();

					holder.oldAddress.setFocusable(true);
					holder.oldAddress.setFocusableInTouchMode(true);
					holder.oldAddress.requestFocus();
					holder.oldAddress.findFocus();

					index = (Integer) holder.oldAddress.getTag();
					o.setId(orderList.get(index).getId());
					o.setReal_price(holder.total.getText().toString());
					o.setNum(holder.num.getText().toString());
					o.setAddress(s.toString());
					o.setReceive_name(holder.name_edit.getText().toString());
					o.setReceive_phone(holder.phone_edit.getText().toString());
					mapList.put(index, o);
					break;
				case 4:
					// 姓名
					o = new ChangeOrder();

					holder.name_edit.setFocusable(true);
					holder.name_edit.setFocusableInTouchMode(true);
					holder.name_edit.requestFocus();
					holder.name_edit.findFocus();

					index = (Integer) holder.name_edit.getTag();
					o.setId(orderList.get(index).getId());
					o.setReal_price(holder.total.getText().toString());
					o.setNum(holder.num.getText().toString());
					o.setAddress(holder.oldAddress.getText().toString());
					o.setReceive_name(s.toString());
					o.setReceive_phone(holder.phone_edit.getText().toString());
					mapList.put(index, o);
					break;
				case 5:
					// 手机号码
					o = new ChangeOrder();

					holder.phone_edit.setFocusable(true);
					holder.phone_edit.setFocusableInTouchMode(true);
					holder.phone_edit.requestFocus();
					holder.phone_edit.findFocus();

					index = (Integer) holder.phone_edit.getTag();
					o.setId(orderList.get(index).getId());
					o.setReal_price(holder.total.getText().toString());
					o.setNum(holder.num.getText().toString());
					o.setAddress(holder.oldAddress.getText().toString());
					o.setReceive_name(holder.name_edit.getText().toString());
					o.setReceive_phone(s.toString());
					mapList.put(index, o);
					break;
				default:
					break;
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		}
	}

}
