/*
 * Shows the signed-in user's orders in a paged list, filtered by a status tab, with action buttons
 * on each row that change with the order's state. A tab click resets the page counter `count`,
 * clears `orderList`, recolours the tabs through initColor and calls getOrder. The callback of
 * getOrder parses the JSON page with Gson, appends it to `orderList` and notifies MyOrderAdapter,
 * which holds that same list object. The row listeners in getView choose their action by the
 * button's visible label, so labels set in getView must match the strings the listeners compare.
 * Pull-to-refresh, load-more, onRestart and the close or remind actions all refill the list by
 * fetching pages again.
 */
package com.callelio.store.activites;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.MapOrder;
import com.callelio.store.entity.Order;
import com.callelio.store.holder.RuntOrderHolder;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.DateUtils;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.ToastUtils;
import com.callelio.store.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the list's pull-down and pull-up gestures call onRefresh and
 * onLoadMore below.
 */
public class OrderActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.list)
	private XListView mylist;
	/**
	 * Built in onCreate around `orderList`, so its row count follows that list's size directly.
	 */
	private MyOrderAdapter adapter;
	/**
	 * Created in init and handed to the adapter as the same object, so clearing or appending here
	 * changes what the list shows after the next notifyDataSetChanged.
	 */
	private List<Order> orderList;
	private Typeface iconfont;

	@ViewInject(R.id.check_back)
	private TextView check_back;
	@ViewInject(R.id.check_all)
	private TextView check_all;
	@ViewInject(R.id.all_order)
	private TextView all_order;
	@ViewInject(R.id.wait_pay)
	private TextView wait_pay;
	@ViewInject(R.id.wait_send)
	private TextView wait_send;
	@ViewInject(R.id.wait_reciver)
	private TextView wait_reciver;
	@ViewInject(R.id.compled)
	private TextView compled;
	@ViewInject(R.id.returnGoods)
	private TextView returnGoods;
	@ViewInject(R.id.bottomCheckLayout)
	private RelativeLayout bottomCheckLayout;

	private Handler mHandler;
	/**
	 * Holds only the most recently parsed page; its rows are copied into `orderList`.
	 */
	private List<Order> orderListTemp;
	/**
	 * Selected tab, 0 to 5, read by getView, onRefresh, onLoadMore and onRestart; tabs 0 to 3
	 * request the same status string, tab 4 requests "5" and tab 5 requests "7".
	 */
	private int click_index = 0;
	/**
	 * Zero-based index of the last page requested for the current tab; tab switches and refresh
	 * reset it to 0, load-more increments it, and full reloads fetch pages 0 through count.
	 */
	private int count = 0;
	@ViewInject(R.id.indicator0)
	private View indicator0;

	@ViewInject(R.id.indicator1)
	private View indicator1;

	@ViewInject(R.id.indicator2)
	private View indicator2;

	@ViewInject(R.id.indicator3)
	private View indicator3;

	@ViewInject(R.id.indicator4)
	private View indicator4;

	@ViewInject(R.id.indicator5)
	private View indicator5;
	@ViewInject(R.id.rl_order_no_data)
	private RelativeLayout orderNo_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before ViewUtils.inject so the annotated views can be found, and
		// init must run before getOrder because getOrder appends to `orderList` and posts to
		// `mHandler`.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		setTitleBar(100);
		ViewUtils.inject(this);
		init();
		getOrder("0", count);
		mylist.setPullLoadEnable(true);
		mylist.setXListViewListener(this);
		adapter = new MyOrderAdapter(getApplicationContext(), orderList);
		mylist.setAdapter(adapter);
		// Kept for ToastUtils in the remind-review branch of the row listener.
		mContext = this;
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail URL must be non-empty; an empty path opens RuntBuildingActivity
				// instead.
				Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
				intent.putExtra("title", "订单详情");
				try {
					// the list's header row shifts positions by one
					String path = orderList.get(position - 1).getOrderDetailUrl();
					// A null path throws NullPointerException here, and a bad position throws
					// IndexOutOfBoundsException; the catch below sends both cases to
					// RuntBuildingActivity. For example, a tap on position 1 reads orderList index
					// 0.
					if (path.equals("")) {
						intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
					}
					intent.putExtra("url",path );
				} catch (Exception e) {
					e.printStackTrace();
					intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Loads the icon font used by the two check icons and by each row's choose icon, and marks tab
	 * 0 as selected before the first fetch.
	 */
	public void init() {
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		// Created on the UI thread in onCreate, so it is bound to the main looper and runnables
		// posted from worker threads run on the UI thread.
		mHandler = new Handler();
		orderList = new ArrayList<>();
		all_order.setTextColor(getResources().getColor(R.color.theme_color));
		click_index = 0;
		indicator0.setVisibility(View.VISIBLE);
		check_all.setTypeface(iconfont);
		check_back.setTypeface(iconfont);
	}

	/**
	 * Every tab handler follows the same order: reset the page, clear the list, recolour, then
	 * fetch page 0. The bottom check bar is shown only for tabs 1 and 2.
	 */
	@OnClick(R.id.all_layout)
	public void all(View v) {
		count = 0;
		bottomCheckLayout.setVisibility(View.GONE);
		orderList.clear();
		click_index = 0;
		initColor(click_index);
		getOrder("0", count);
	}

	@OnClick(R.id.wait_pay_layout)
	public void waitPay(View v) {
		// Resets the select-all icon to unchecked whenever a tab that shows the bottom bar is
		// opened.
		check_all.setText(R.string.uncheck);
		bottomCheckLayout.setVisibility(View.VISIBLE);
		count = 0;
		orderList.clear();
		click_index = 1;
		initColor(click_index);
		getOrder("1", count);

	}

	@OnClick(R.id.sending_layout)
	public void waitSend(View v) {
		check_all.setText(R.string.uncheck);
		bottomCheckLayout.setVisibility(View.VISIBLE);
		count = 0;
		orderList.clear();
		click_index = 2;
		initColor(click_index);
		getOrder("2", count);

	}

	@OnClick(R.id.wait_re_layout)
	public void alreadySent(View v) {
		count = 0;
		bottomCheckLayout.setVisibility(View.GONE);
		orderList.clear();
		click_index = 3;
		initColor(click_index);
		getOrder("3", count);

	}

	/**
	 * Tab index 4 requests server status "5", not "4"; onRefresh, onLoadMore and onRestart use the
	 * same mapping.
	 */
	@OnClick(R.id.order_complete)
	public void compleLayout(View v) {
		count = 0;
		bottomCheckLayout.setVisibility(View.GONE);
		orderList.clear();
		click_index = 4;
		initColor(click_index);
		getOrder("5", count);
	}

	/**
	 * Tab index 5 requests server status "7".
	 */
	@OnClick(R.id.returnGoodsLayout)
	public void returnLayout(View v) {
		count = 0;
		bottomCheckLayout.setVisibility(View.GONE);
		orderList.clear();
		click_index = 5;
		initColor(click_index);
		getOrder("7", count);
	}

	/**
	 * Hides all six tab indicators so initColor can then show exactly one.
	 */
	private void isShowLines() {
		indicator0.setVisibility(View.GONE);
		indicator1.setVisibility(View.GONE);
		indicator2.setVisibility(View.GONE);
		indicator3.setVisibility(View.GONE);
		indicator4.setVisibility(View.GONE);
		indicator5.setVisibility(View.GONE);
	}

	/**
	 * Paints the chosen tab's label in the theme colour and the other five in the deep font
	 * colour, then shows only that tab's indicator; a value outside 0 to 5 changes nothing.
	 */
	public void initColor(int click_index) {
		switch (click_index) {
		case 0:
			all_order.setTextColor(getResources().getColor(R.color.theme_color));
			wait_pay.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_send.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_reciver.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			compled.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			returnGoods.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			isShowLines();
			indicator0.setVisibility(View.VISIBLE);
			break;
		case 1:
			wait_pay.setTextColor(getResources().getColor(R.color.theme_color));
			all_order.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_send.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_reciver.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			compled.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			returnGoods.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			isShowLines();
			indicator1.setVisibility(View.VISIBLE);
			break;
		case 2:
			wait_send.setTextColor(getResources().getColor(R.color.theme_color));
			all_order.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_pay.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_reciver.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			compled.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			returnGoods.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			isShowLines();
			indicator2.setVisibility(View.VISIBLE);
			break;
		case 3:
			wait_reciver.setTextColor(getResources().getColor(R.color.theme_color));
			all_order.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_send.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_pay.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			compled.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			returnGoods.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			isShowLines();
			indicator3.setVisibility(View.VISIBLE);
			break;
		case 4:
			compled.setTextColor(getResources().getColor(R.color.theme_color));
			all_order.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_send.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_pay.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_reciver.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			returnGoods.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			isShowLines();
			indicator4.setVisibility(View.VISIBLE);
			break;
		case 5:
			returnGoods.setTextColor(getResources().getColor(R.color.theme_color));
			all_order.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_pay.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_send.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_reciver.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			compled.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			isShowLines();
			indicator5.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}


	
	/**
	 * Posts token, page and status, then appends the returned page to `orderList` without clearing
	 * it, so callers clear first when starting over. For example, getOrder("1", 2) sends count "2"
	 * and status "1".
	 */
	public void getOrder(String status, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("count", page + "");
		params.put("status", status);
		// The dialog is dismissed in the callback on both the parse-success path and the exception
		// path.
		showProgressDialog(getResources().getString(R.string.loading_data));
		AUtils.post("https://www.shop.example/weshop/index.php?g=AppInterface&m=Order&a=orderList1", params,
				new AUtils.Callback() {
					@Override
					public boolean isCanncel(String url) {
						// Returning false means the request is never treated as cancelled.
						return false;
					}

					@Override
					public void response(String url, byte[] bs) {
						try {
							String json = new String(bs, "utf-8");
							JSONObject obj = new JSONObject(json);
							orderListTemp = new ArrayList<Order>();
							// Dismissed before `result` is checked, so a reply whose result is not
							// "1" also closes the dialog but leaves the list unchanged and shows
							// no message.
							hideProgressDialog();
							if (obj.getString("result").equals("1")) {
								JSONArray arr = obj.getJSONObject("data")
										.getJSONArray("orderList");
								Gson gson = new Gson();
								orderListTemp = gson.fromJson(
										arr.toString(),
										new TypeToken<List<Order>>() {
										}.getType());
								orderList.addAll(orderListTemp);
								// The no-data layout is only ever hidden in this class; it is
								// hidden once any page has produced rows.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										if(orderList.size()>0){
											orderNo_data.setVisibility(View.GONE);
										}
										
									}
								});
								
								adapter.notifyDataSetChanged();
							}
						} catch (UnsupportedEncodingException | JSONException e) {
							hideProgressDialog();
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Reads the list passed to its constructor, which is the activity's `orderList`, and uses the
	 * activity's fields (`click_index`, `iconfont`, `uid`, `num`) while binding rows.
	 */
	class MyOrderAdapter extends BaseAdapter {
		private List<Order> orderList;
		private Context context;

		MyOrderAdapter(Context context, List<Order> orderList) {
			this.context = context;
			this.orderList = orderList;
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
			// The id is simply the position, so ids shift when the list is cleared and reloaded.
			return position;
		}

		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a row and its RuntOrderHolder only when no recycled view is given, and
			// otherwise reuses the holder stored in the view's tag.
			RuntOrderHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.runt_adapter_order, null);
				viewHolder = new RuntOrderHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RuntOrderHolder) convertView.getTag();
			}

			BitmapUtils bitmapUtils = new BitmapUtils(OrderActivity.this);
			viewHolder.choose.setTypeface(iconfont);
			if (click_index == 1 || click_index == 2) {
				viewHolder.view.setVisibility(View.GONE);
				viewHolder.choose_layout1.setVisibility(View.GONE);
				
			} else {
				viewHolder.view.setVisibility(View.GONE);
				viewHolder.choose_layout1.setVisibility(View.GONE);
			}
			

			viewHolder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean flag = false;
					if (flag) {
						check_all.setText(R.string.uncheck);
					} else {
						check_all.setText(R.string.check);
						check_back.setText(R.string.uncheck);
					}
					adapter.notifyDataSetChanged();

				}
			});
			// Writes this row's getNum value into the activity field `num`, which onLoadMore
			// compares with the list size. A non-numeric value throws NumberFormatException.
			num = Integer.parseInt(orderList.get(position).getNum());
			viewHolder.product_name.setText(orderList.get(position).getItemName());
			String imgUrl = orderList.get(position).getItem_thumb();
			String mCancelType = orderList.get(position).getCancel_type();
			// 取消状态
			String mCancelStatus = orderList.get(position).getCancel_status();
			String mCancelDeal = orderList.get(position).getCancel_deal(); // 处理方式
			
			// only load the image when a file name follows the host part
			if (imgUrl == null || imgUrl == ""
					|| imgUrl.lastIndexOf(".") <= imgUrl.lastIndexOf("www.shop.example") + "www.shop.example".length()) {
				viewHolder.imgHead.setImageDrawable(getResources().getDrawable(R.drawable.defaultcovers));
			} else {
				bitmapUtils.display(viewHolder.imgHead, imgUrl);
			}
			viewHolder.order_state.setText( orderList.get(position).getStatus());
			viewHolder.product_price.setText("" + orderList.get(position).getRealPrice());
			String colorType = orderList.get(position).getItemCatalog();
			// The literal text "null" counts as missing, just like null or empty, and gets the "no
			// colour category" fallback text.
			if (colorType != null && !"".equals(colorType) && !"null".equals(colorType)) {
				viewHolder.product_color.setText("" + colorType);
			} else {
				viewHolder.product_color.setText("颜色分类：无");
			}
			viewHolder.product_num.setText("" + orderList.get(position).getItem_num());
			viewHolder.order_id.setText("" + orderList.get(position).getOrdersn());
			viewHolder.tv_order_id.setText("" + orderList.get(position).getOrdersn());
			String dateStr= orderList.get(position).getTime();
			if (dateStr != null && !"".equals(dateStr) && !"null".equals(dateStr)) {
				// The stored time is parsed as a long and formatted by DateUtils. A non-numeric
				// value throws NumberFormatException.
				dateStr = DateUtils.formatData("yyyy-MM-dd HH:mm:ss", Long.parseLong(dateStr));
				viewHolder.order_time.setText("" + dateStr);
			}
			String orderType = orderList.get(position).getOrder_type();
			// The `fen` marker is shown for every order type except "1" and "2".
			if (!orderType.equals("1") && !orderType.equals("2")) {
				viewHolder.fen.setVisibility(View.VISIBLE);
			} else {
				viewHolder.fen.setVisibility(View.GONE);
			}
			
			
			String state = orderList.get(position).getState();
			String root = orderList.get(position).getRoot();
			String type = orderList.get(position).getOrder_type();
			// True when the current user's uid equals the order's supply id; in state "2" this
			// enables the fill-logistics button even for other order types.
			boolean flag = uid.equals(orderList.get(position).getSupply_id());
			// Recycled rows keep old visibility and labels, so all three buttons are reset first.
			// Any state without a case below, and any unmatched sub-case of "7", keeps these
			// defaults: left hidden, middle "退款详情", right "查看订单".
			viewHolder.middle.setVisibility(View.VISIBLE);
			viewHolder.right.setVisibility(View.VISIBLE);
			viewHolder.left.setVisibility(View.GONE);
			viewHolder.middle.setText("退款详情");
			viewHolder.right.setText("查看订单");
			// A switch on a String throws NullPointerException when the state is null.
			switch (state) {
			case "3":
				viewHolder.middle.setVisibility(View.GONE);
				viewHolder.right.setVisibility(View.VISIBLE);
				viewHolder.left.setVisibility(View.GONE);
				viewHolder.middle.setText("查看物流");
				viewHolder.right.setText("查看订单");
				break;
			case "4":
				viewHolder.middle.setVisibility(View.GONE);
				viewHolder.right.setVisibility(View.VISIBLE);
				viewHolder.left.setVisibility(View.GONE);
				viewHolder.right.setText("查看订单");
				break;
			case "5":
				viewHolder.middle.setVisibility(View.VISIBLE);
				viewHolder.right.setVisibility(View.VISIBLE);
				viewHolder.left.setVisibility(View.GONE);
				viewHolder.middle.setText("提醒评价");
				viewHolder.right.setText("查看订单");
				break;
			case "2":
				// Order types "1" and "2", or an order supplied by this user, get all three
				// buttons: fill logistics, modify and view.
				if (type.equals("1") || type.equals("2") || flag ==true) {
					viewHolder.middle.setVisibility(View.VISIBLE);
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.left.setVisibility(View.VISIBLE);
					viewHolder.left.setText("填写物流");
					viewHolder.middle.setText("修改订单");
					viewHolder.right.setText("查看订单");
				} else {
					viewHolder.middle.setVisibility(View.VISIBLE);
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.left.setVisibility(View.GONE);
					viewHolder.right.setText("查看订单");
				}
				break;
			case "1":
				// When root is "0", only view is offered; any other root offers modify, remind
				// payment and close.
				if (root.equals("0")) {
					viewHolder.middle.setVisibility(View.GONE);
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.left.setVisibility(View.GONE);
					viewHolder.right.setText("查看订单");
				} else {
					viewHolder.middle.setVisibility(View.VISIBLE);
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.left.setVisibility(View.VISIBLE);
					viewHolder.left.setText("修改订单");
					viewHolder.middle.setText("提醒付款");
					viewHolder.right.setText("关闭订单");

				}
				break;
			case "7":
				// State "7" first branches on cancel type. Type "0" then picks by cancel status
				// and type "1" by cancel deal; only the right button's label differs between the
				// sub-cases.
				if("0".equals(mCancelType)) {
					// 退款详情
					if("0".equals(mCancelStatus)) {
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.VISIBLE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.middle.setText("退款详情");
						viewHolder.right.setText("查看进度");
					} else if("1".equals(mCancelStatus)) {
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.VISIBLE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.middle.setText("退款详情");
						viewHolder.right.setText("查看进度");
						
					} else if ("3".equals(mCancelStatus)) {
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.VISIBLE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.middle.setText("退款详情");
						viewHolder.right.setText("退款完成");
						
					} 
				}else if ("1".equals(mCancelType)) {
					if("0".equals(mCancelDeal)) {
							
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.VISIBLE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.middle.setText("退款详情");
						viewHolder.right.setText("退款信息");
						
					} else if ("1".equals(mCancelDeal)) {
						
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.VISIBLE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.middle.setText("退款详情");
						viewHolder.right.setText("查看订单");
						
					} else if ("2".equals(mCancelDeal)) {
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.VISIBLE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.middle.setText("退款详情");
						viewHolder.right.setText("确认收货");
						
					} else if ("3".equals(mCancelDeal)) {
						
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.GONE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.right.setText("等待系统处理");
						
					} else if ("4".equals(mCancelDeal)) {
						
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.VISIBLE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.middle.setText("退款详情");
						viewHolder.right.setText("退货完成");
					}
				}
				break;
			default:
				break;
			}

			// Copied to an effectively final local so the listener can read the button's label at
			// click time; the order index comes from the tag set at the end of getView.
			TextView left = viewHolder.left;
			viewHolder.left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tags are assigned after the listeners are attached, but they are only read
					// when a click happens, so the row's current position is used.
					int index = Integer.parseInt( v.getTag().toString());
					if (left.getText().toString().equals("修改订单")) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("bundle", orderList.get(index));
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(OrderActivity.this, GZWChangeOrderActivity.class);
						startActivity(intent);
					} else if (left.getText().toString().equals("查看订单")) {

						Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
						intent.putExtra("title", "订单详情");
						try {
							String path = orderList.get(index).getOrderDetailUrl();
							if (path.equals("")) {
								intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
							}
							intent.putExtra("url",path );
						} catch (Exception e) {
							e.printStackTrace();
							intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
						}
						startActivity(intent);
					} else if (left.getText().toString().equals("填写物流")) {
						// Passes only the order id to the logistics input screen; a missing row is
						// caught and reported with a toast.
						Intent inpuintent = new Intent(OrderActivity.this, RuntInputExpreActivity.class);
						inpuintent.putExtra("title", "填写物流信息");
						try {
							inpuintent.putExtra("orderId", orderList.get(index).getId());
							startActivity(inpuintent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(OrderActivity.this, "获取不到订单信息",Toast.LENGTH_SHORT).show();
						}
				
					}
				}
			});

			TextView right = viewHolder.right;
			viewHolder.right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(v.getTag().toString());
					// Both after-sales labels open the same handler screen with the whole Order in
					// the bundle, so Order must be Serializable.
					if (right.getText().toString().equals("退款信息") || right.getText().toString().equals("确认收货")) {
						Intent afterintent = new Intent(OrderActivity.this, RuntHandleAfterActivity.class);
						afterintent.putExtra("title", "处理售后");
						Bundle bundle = new Bundle();
						bundle.putSerializable("bundle", orderList.get(index));
						afterintent.putExtras(bundle);
						startActivity(afterintent);
					}else if (right.getText().toString().equals("填写物流")) {
						Intent inpuintent = new Intent(OrderActivity.this, RuntInputExpreActivity.class);
						inpuintent.putExtra("title", "填写物流信息");
						try {
							inpuintent.putExtra("orderId", orderList.get(index).getId());
							startActivity(inpuintent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(OrderActivity.this, "获取不到订单信息",Toast.LENGTH_SHORT).show();
						}
				
					} else if (right.getText().toString().equals("查看订单")) {
						Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
						intent.putExtra("title", "订单详情");
						try {
							String path = orderList.get(index).getOrderDetailUrl();
							if (path.equals("")) {
								intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
							}
							intent.putExtra("url",path );
						} catch (Exception e) {
							e.printStackTrace();
							intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
						}
						startActivity(intent);
					} else if (right.getText().toString().equals("查看订单")) {
					
						Intent intent = new Intent(OrderActivity.this,OrderDetailActivity.class);
						intent.putExtra("title", "物流详情");
						try {
							intent.putExtra("url",orderList.get(index).getOrderDetailUrl());
						} catch (Exception e) {
							e.printStackTrace();
							intent.setClass(OrderActivity.this,RuntBuildingActivity.class);
						}
						startActivity(intent);
					
					} else if (right.getText().toString().equals("关闭订单")) {
						// Reads the token from GzwUtils at click time and sends it with the order
						// id.
						Map<String, String> params = new HashMap<String, String>();
						String token = GzwUtils.getToken(getApplicationContext());
						String orderId = orderList.get(index).getId();
						params.put("token", token);
						params.put("orderId", orderId);
						// The POST blocks, so it runs on a new thread. Looper.prepare lets Toast
						// be created on that thread.
						new Thread() {
							public void run() {
								String release_data = GzwHttpUtils.submitPostData("https://www.shop.example/weshop/index.php?g=AppInterface&m=Order&a=closeOrder", params, "utf-8");
								Looper.prepare();
								// A reply that does not start with '{' is treated as a network
								// failure; otherwise `result` and `msg` come from the first map
								// that GzwParse returns.
								if (release_data.startsWith("{")) {
									List<Map<String, Object>> data_str = GzwParse.parse(release_data);
									int result = 0;
									String msg = null;
									if (data_str != null) {
										result = (Integer) data_str.get(0).get("result");
										msg = (String) data_str.get(0).get("msg");
									}
									// On success the list is cleared through clearList on the UI
									// thread and pages 0 through count are fetched again: status
									// "1" when tab 1 is open, otherwise status "0". With count 2,
									// that is three requests for pages 0, 1 and 2.
									if (result == 1) {
										Toast.makeText(getApplicationContext(), "该订单已关闭", Toast.LENGTH_SHORT).show();
										if (click_index == 1) {
											mHandler.post(clearList);
											for (int i = 0; i < count + 1; i++) {
												getOrder("1", i);
											}
										} else {
											mHandler.post(clearList);
											for (int i = 0; i < count + 1; i++) {
												getOrder("0", i);
											}
										}
										
									} else {
										Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(getApplicationContext(), "请检查网络连接···", Toast.LENGTH_SHORT).show();
								}
								Looper.myLooper().quitSafely();
								Looper.loop();
							};
						}.start();	
					} else if (right.getText().toString().equals("查看订单")) {
						
						Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
						intent.putExtra("title", "订单详情");
						try {
							String path = orderList.get(index).getOrderDetailUrl();
							if (path.equals("")) {
								intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
							}
							intent.putExtra("url",path );
						} catch (Exception e) {
							e.printStackTrace();
							intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
						}
						startActivity(intent);
					}else if (right.getText().toString().equals("查看进度")) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("bundle", orderList.get(index));
						Intent intent = new Intent(OrderActivity.this, ProgressQueryActivity.class);
						 intent.putExtra("title", "处理售后");
						 intent.putExtras(bundle);
						try {
							String path = orderList.get(index).getOrderDetailUrl();
							if (path.equals("")) {
								intent.setClass(OrderActivity.this, ProgressQueryActivity.class);
							    intent.putExtra("title", "处理售后");
								intent.putExtras(bundle);
							}
							intent.putExtra("url",path );
						} catch (Exception e) {
							e.printStackTrace();
							intent.setClass(OrderActivity.this, ProgressQueryActivity.class);
							intent.putExtra("title", "处理售后");
							intent.putExtras(bundle);
						}
						startActivity(intent);
				
					} 
				}
			});

			TextView middle = viewHolder.middle;
			// Dispatches on the middle button's current label, in the same way as the left and
			// right listeners.
			viewHolder.middle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(v.getTag().toString());
					if (middle.getText().toString().equals("修改订单")) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("bundle", orderList.get(index));
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(OrderActivity.this, GZWChangeOrderActivity.class);
						startActivity(intent);
					} else if (middle.getText().toString().equals("查看物流")) {
						Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
						intent.putExtra("title", "物流详情");
						try {
							intent.putExtra("url", orderList.get(index).getItemUrl());
						} catch (Exception e) {
							e.printStackTrace();
							intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
						}
					} else if (middle.getText().toString().equals("查看订单")) {
						Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
						intent.putExtra("title", "订单详情");
						try {
							String path = orderList.get(index).getOrderDetailUrl();
							if (path.equals("")) {
								intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
							}
							intent.putExtra("url",path );
						} catch (Exception e) {
							e.printStackTrace();
							intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
						}
						startActivity(intent);
					} else if (middle.getText().toString().equals("提醒评价")) {
						ToastUtils.show(mContext, "提醒成功");
					} else if (middle.getText().toString().equals("退款详情")) {
						// Opens ProgressQueryActivity with the order bundle, under a different
						// title from the one used for "查看进度".
						Bundle bundle = new Bundle();
						bundle.putSerializable("bundle", orderList.get(index));
						Intent intent = new Intent(OrderActivity.this, ProgressQueryActivity.class);
						intent.putExtra("title", "售后处理");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (middle.getText().toString().equals("提醒付款")) {
						// Sends the remind request on a worker thread, for the same reason as
						// closing an order.
						Map<String, String> params = new HashMap<String, String>();
						String token = GzwUtils.getToken(getApplicationContext());
						String orderId = orderList.get(index).getId();
						params.put("token", token);
						params.put("orderId", orderId);
						new Thread() {
							public void run() {
								String release_data = GzwHttpUtils.submitPostData("https://www.shop.example/weshop/index.php?g=AppInterface&m=Order&a=Remind",params, "utf-8");
								Looper.prepare();
								try {
									JSONObject obj1= new JSONObject(release_data);
									// On result "1" the list is always cleared, but pages 0
									// through count are fetched again only for tabs 0 and 1. A
									// non-JSON reply is logged and shows no toast.
									if(obj1.getString("result").equals("1")) {
									Toast.makeText(getApplicationContext(), "提醒成功", Toast.LENGTH_SHORT).show();
								
									mHandler.post(clearList);
									if (click_index == 0) {
										for (int i = 0; i < count + 1; i++) {
											getOrder("0", i);
										}
									} else if (click_index == 1){
										for (int i = 0; i < count + 1; i++) {
											getOrder("1", i);
										}
									} 
									}else {
										Toast.makeText(getApplicationContext(), "提醒失败", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Looper.myLooper().quitSafely();
								Looper.loop();
							};
						}.start();	
					} 
				}
			});

			// Stores each button's row position so the shared listeners can find their order in
			// `orderList` when clicked.
			viewHolder.left.setTag(position);
			viewHolder.middle.setTag(position);
			viewHolder.right.setTag(position);
			viewHolder.choose_layout.setTag(position);
			viewHolder.view.setTag(position);
			return convertView;
		}
	}
	/** The reloads after closing and reminding run on worker threads: the adapter's list is emptied on the UI thread. */
	private final Runnable clearList = new Runnable() {
		@Override
		public void run() {
			orderList.clear();
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * A message with `what` 1 refreshes the adapter; every other code is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Holds the getNum value of the most recently bound row, written in getView and read by
	 * onLoadMore.
	 */
	private int num;
	/**
	 * After a 2000 ms delay on the UI handler, resets to page 0, clears the list and fetches the
	 * selected tab's first page. onLoad then stops the spinners right after the request starts,
	 * not when it finishes.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				count = 0;
	   			orderList.clear();
	   			check_all.setText(R.string.uncheck);
	   			switch (click_index) {
				case 0:
					getOrder("0", count);
					break;
				case 1:
					getOrder("1", count);
					break;
				case 2:
					getOrder("2", count);
					break;
				case 3:
					getOrder("3", count);
					break;
					
				case 4:
					getOrder("5", count);
					break;
				case 5:
					getOrder("7", count);
					break;
				default:
					break;
				}
    			onLoad();
				
			}
		}, 2000);
	}
	/**
	 * Stops when `num` equals the loaded row count; otherwise it advances `count` and fetches that
	 * page. For example, with num 25 and 20 rows loaded, page 1 is fetched; once 25 rows are
	 * loaded, it shows the last-page toast.
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(num == orderList.size() ) {
					Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
					onLoad();
				}else {
					count++;
					switch (click_index) {
					case 0:
						getOrder("0", count);
						break;
					case 1:
						getOrder("1", count);
						break;
					case 2:
						getOrder("2", count);
						break;
					case 3:
						getOrder("3", count);
						break;
						
					case 4:
						getOrder("5", count);
						break;
					case 5:
						getOrder("7", count);
						break;
					default:
						break;
					}
					onLoad();
				}
			}
		}, 2000);
		
	}
	
	/**
	 * Ends both the refresh and load-more animations and shows the refresh time stored by
	 * SharedPreferencesUtil.
	 */
	private void onLoad() {
		mylist.stopRefresh();
		mylist.stopLoadMore();
		mylist.setRefreshTime(SharedPreferencesUtil.readTime(getApplicationContext()));
	}
	/**
	 * Sets select-all to checked and the reverse icon to unchecked, then redraws the rows.
	 */
	@OnClick(R.id.check_all_layout)
	public void checkAll_Layout(View V) {
		check_all.setText(R.string.check);
		check_back.setText(R.string.uncheck);
		adapter.notifyDataSetChanged();
	}
	/**
	 * The mirror of checkAll_Layout: it marks the reverse icon as checked and clears select-all.
	 */
	@OnClick(R.id.check_back_layout)
	public void checkBack_Layout(View v) {
		
		check_all.setText(R.string.uncheck);
		check_back.setText(R.string.check);
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * Copies `orderList` into a map keyed 0 to n-1, wraps it in MapOrder and passes it as the
	 * serializable "list" extra. An empty list gives an empty map.
	 */
	@OnClick(R.id.order_merage)
	public void changeLayout(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ChangeOrderMActivity.class);
		MapOrder mapOrder = new MapOrder();
		Map<Integer, Order> myMap = new HashMap<Integer, Order>();
		for (int i = 0; i < orderList.size(); i++) {
			myMap.put(i, orderList.get(i));
		}
		mapOrder.setMyMap(myMap);
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", mapOrder);
		intent.putExtras(bundle);
		startActivity(intent);
		
		
	}
   
	/**
	 * Clears the list and fetches every page from 0 through count for the current tab, so the list
	 * refills to as many pages as were loaded before leaving; super.onRestart runs after the
	 * requests are issued.
	 */
	@Override
	protected void onRestart() {
		check_all.setText(R.string.uncheck);
		switch (click_index) {
		case 0:
			orderList.clear();
			for (int i = 0; i < count + 1; i++) {
				getOrder("0", i);
			}
			break;
		case 1:
			orderList.clear();
			for (int i = 0; i < count + 1; i++) {
				getOrder("1", i);
			}
			break;
		case 2:
			orderList.clear();
			for (int i = 0; i < count + 1; i++) {
				getOrder("2", i);
			}
			break;
		case 3:
			orderList.clear();
			for (int i = 0; i < count + 1; i++) {
				getOrder("3", i);
			}
			break;
		case 4:
			orderList.clear();
			for (int i = 0; i < count + 1; i++) {
				getOrder("5", i);
			}
			break;
		case 5:
			orderList.clear();
			for (int i = 0; i < count + 1; i++) {
				getOrder("7", i);
			}
			break;
		default:
			break;
		}
		super.onRestart();
	}
}
