/*
 * Binds supply-item maps to the rows of a ListView and turns each row's button into a network
 * action. Each row shows an image, a name, two prices and a shop name. Tapping a row opens
 * OrderDetailActivity with the item's link, and the button either applies for or cancels retail of
 * that item. Those requests run on worker threads that post their results back through the handler
 * field. A result of 1 calls canDisPort, which reloads the list into a new adapter on mydislv; a
 * result of -6 makes the handler send a cooperation request using the shopId last stored by
 * setApplyPort or cancel.
 */
package com.callelio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.activites.OrderDetailActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供货列表适配器
 */
public class GzwSupAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Every value in each row map is read with toString, so each key used below must be present
	 * and non-null, or an exception is thrown.
	 */
	private List<Map<String, Object>> data;
	/**
	 * Written and read only inside the row click listener; it holds the link last opened.
	 */
	private String itemUrl;
	/**
	 * Set by setApplyPort and cancel and read later by the handler's -6 path, so it carries
	 * whichever of those calls ran most recently.
	 */
	private String shopId;
	/**
	 * Receives a freshly built adapter from canDisPort after a successful apply or cancel.
	 */
	private ListView mydislv;

	public GzwSupAdapter(Context context, List<Map<String, Object>> data,
			ListView mydislv) {
		super();
		this.context = context;
		this.data = data;
		this.mydislv = mydislv;
	}

	/**
	 * Row count follows the list size, and getItemId below returns the position itself, so ids are
	 * not stable across reloads.
	 */
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses a recycled row's holder when one is given, then rebinds every view and both click
	 * listeners, because a recycled row still carries the previous position's state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler vh = null;
		if (convertView == null) {
			vh = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gzw_supply_item, null);
			vh.canDis_goods_item = (LinearLayout) convertView
					.findViewById(R.id.canDis_goods_item);
			vh.sup_item_iv = (ImageView) convertView
					.findViewById(R.id.sup_item_iv);
			vh.sup_item_but2 = (Button) convertView
					.findViewById(R.id.sup_item_but2);
			vh.sup_item_name = (Button) convertView
					.findViewById(R.id.sup_item_name);
			vh.sup_purchase = (TextView) convertView
					.findViewById(R.id.sup_purchase);
			vh.sup_suggest = (TextView) convertView
					.findViewById(R.id.sup_suggest);
			vh.sup_name = (TextView) convertView.findViewById(R.id.sup_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		// The default cover is shown first, so a recycled row never keeps the old image while the
		// new one loads.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		String url = data.get(position).get("itemPortrait").toString();
		vh.sup_item_iv.setTag(url);
		vh.sup_item_iv.setImageResource(R.drawable.defaultcovers);
		// The tag was just set to url, so this reduces to url being non-empty: then BitmapUtils
		// loads it, otherwise the image is cleared.
		if (vh.sup_item_iv.getTag() != null
				&& vh.sup_item_iv.getTag().equals(url)
				&& url != null && !url.equals("")) {
			bitmapUtils.display(vh.sup_item_iv, url);
		} else {
			vh.sup_item_iv.setImageDrawable(null);
		}

		vh.sup_item_name.setText(data.get(position).get("itemName").toString());
		// Prices are shown as stored, wrapped in a currency sign and unit, e.g. purchasePrice
		// "12.5" becomes "￥12.5元".
		vh.sup_purchase.setText("￥"
				+ data.get(position).get("purchasePrice").toString() + "元");
		vh.sup_suggest.setText("￥"
				+ data.get(position).get("suggestPrice").toString() + "元");
		vh.sup_name.setText(data.get(position).get("shopName").toString());
		// retailStatus为1时显示红色的取消分销按钮，否则显示蓝色的申请分销按钮
		if (data.get(position).get("retailStatus").toString().equals("1")) {
			vh.sup_item_but2.setBackgroundResource(R.drawable.red_but1);
			vh.sup_item_but2.setText("取消分销");
			vh.sup_item_but2.setTextColor(Color.WHITE);
			vh.sup_item_but2.setEnabled(true);

		} else {
			vh.sup_item_but2.setBackgroundResource(R.drawable.blue_but1);
			vh.sup_item_but2.setText("申请分销");
			vh.sup_item_but2.setTextColor(Color.WHITE);
			vh.sup_item_but2.setEnabled(true);
		}
		// 设置一个tag标签
		vh.sup_item_but2.setTag(position);
		// The label is captured at bind time, so a click chooses apply or cancel by the
		// retailStatus the row had when it was drawn.
		final String title_name = vh.sup_item_but2.getText().toString();
		vh.sup_item_but2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (title_name.equals("申请分销")) {
					// The apply path reads the position back from the button tag set above, while
					// the cancel path uses the captured final position; both equal the bound
					// position.
					int position = Integer.parseInt(v.getTag().toString());
					setApplyPort(position);
				} else {// 消除分销
					cancel(position);
				}
			}

		});

		vh.canDis_goods_item.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The tag is set just after this listener is attached, still inside getView, so it
				// is present before any click.
				int position = Integer.parseInt(v.getTag().toString());
				String goods_url = data.get(position).get("itemUrl").toString();// 获取在此界面上展示商品的url
				if (goods_url != null && !goods_url.equals("")) {
					if (goods_url.startsWith("http")) {
						itemUrl = goods_url;
					} else {
						String s = "http://";
						itemUrl = s + goods_url;
					}

				} else {
					// On an empty link a fixed fallback page is opened and a toast is shown, so
					// the activity still starts.
					itemUrl = "http://www.qq.com/";
					Toast.makeText(context, "获取不到链接", Toast.LENGTH_SHORT).show();
				}
				Log.i("商品链接 itemUrl", itemUrl);
				Intent i = new Intent(context, OrderDetailActivity.class);
				i.putExtra("url", itemUrl);
				i.putExtra("title", "商品详情");
				context.startActivity(i);
			}
		});
		vh.canDis_goods_item.setTag(position);// 给这个布局一个标签

		return convertView;
	}

	/**
	 * 设置分销申请
	 */
	public void setApplyPort(final int position) {
		// 从data中获取itemId，用来向接口中提交的
		String goods_id = data.get(position).get("goods_id").toString();
		// shopId is stored in the field, not locally, because a -6 reply is handled later by the
		// handler, which reads it from there.
		shopId = data.get(position).get("shopId").toString();
		Log.i("goods_id", goods_id.toString());
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(context));
		// This endpoint takes the id under itemId, while cancel sends item_id and shop_id.
		params.put("itemId", goods_id.toString());
		// 发起网络请求，弹出滚动圈
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
				context);
		dialog.setMessage("正在申请中···");
		dialog.show();
		// The POST runs off the calling thread; the dialog shown above is dismissed from here once
		// a reply arrives.
		new Thread() {
			public void run() {
				String dis_data = GzwHttpUtils
						.submitPostData(
								"https://www.store-api.example/weshop/index.php?g=AppInterface&m=retail&a=retailItem",
								params, "utf-8");
				// Toast needs a looper on the calling thread, so this worker prepares one before
				// any toast is shown.
				Looper.prepare();
				// A reply not starting with "{" is treated as a network failure and gets the
				// generic toast.
				if (dis_data.startsWith("{")) {
					dialog.dismiss();
					// 获取数据来做解析
					List<Map<String, Object>> applyData = GzwParse
							.parse(dis_data);
					// GzwParse.parse must return a list whose first map holds an Integer result
					// and a String msg; the cast fails otherwise.
					final int result = (Integer) applyData.get(0).get("result");
					String msg = (String) applyData.get(0).get("msg");
					Log.i("result", String.valueOf(result));
					// The reload and notifyDataSetChanged run through handler.post, on the
					// handler's looper, because they touch the list view.
					if (result == 1) {
						// 申请成功，重新获取数据
						handler.post(new Runnable() {
							public void run() {
								canDisPort();
								notifyDataSetChanged();
							}
						});

						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

					} else if (result == -6) {// 返回-6时申请与供货商合作
						// what = 1 selects the cooperation case in handleMessage, and arg1 carries
						// the row position.
						Message message = new Message();
						message.what = 1;
						message.arg1 = position;
						handler.sendMessage(message);
					} else {// 申请失败
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dialog.dismiss();
					Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT)
							.show();
				}
				// quitSafely before loop lets loop handle the messages already due, such as queued
				// toast work, and then return, so the thread ends.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}

	// 取消分销
	public void cancel(final int position) {
		// Same flow as setApplyPort, against the cancel endpoint with different parameter names;
		// success, -6 and failure are handled identically.
		final Map<String, String> params;
		// 从data中获取itemId，用来向接口中提交的
		String goods_id = data.get(position).get("goods_id").toString();
		shopId = data.get(position).get("shopId").toString();

		Log.i("goods_id", goods_id.toString());
		params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(context));
		params.put("item_id", goods_id.toString());
		params.put("shop_id", shopId);

		// 发起网络请求，弹出滚动圈
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
				context);
		dialog.setMessage("正在取消中···");
		dialog.show();

		new Thread() {
			public void run() {
				String dis_data = GzwHttpUtils
						.submitPostData(
								"https://www.store-api.example/weshop/index.php?s=AppInterface/Retail/cancelRetail",
								params, "utf-8");

				Looper.prepare();
				if (dis_data.startsWith("{")) {
					dialog.dismiss();
					// 获取数据来做解析
					List<Map<String, Object>> applyData = GzwParse
							.parse(dis_data);
					final int result = (Integer) applyData.get(0).get("result");
					String msg = (String) applyData.get(0).get("msg");
					Log.i("result", String.valueOf(result));
					if (result == 1) {
						// 取消分销成功，重新获取数据
						handler.post(new Runnable() {
							public void run() {
								canDisPort();
								notifyDataSetChanged();
							}
						});
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

					} else if (result == -6) {// 返回-6时申请与供货商合作
						Message message = new Message();
						message.what = 1;
						message.arg1 = position;
						handler.sendMessage(message);
					} else {// 取消失败
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dialog.dismiss();
					Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT)
							.show();
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
	 * posted runnables and messages run there.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			// Only what == 1 is handled; it comes from a -6 result in setApplyPort or cancel.
			switch (msg.what) {
			case 1:// 申请与供货商合作
				int position = msg.arg1;
				Log.i("返回值是-6", "访问到了supplyId" + shopId);
				final Map<String, String> params = new HashMap<String, String>();
				params.put("token", GzwUtils.getToken(context));
				// shopId here is the value last written by setApplyPort or cancel, not one derived
				// from arg1.
				params.put("supplyId", shopId);// 供货商id supplyId，这是要填的

				new Thread() {
					public void run() {
						String dis_data = GzwHttpUtils
								.submitPostData(
										"https://www.store-api.example/weshop/index.php?g=AppInterface&m=retail&a=applyContract",
										params, "utf-8");
						Log.i("申请合作返回的数据", dis_data);
						Looper.prepare();
						if (dis_data.startsWith("{")) {
							// 获取数据来做解析
							List<Map<String, Object>> applyData = GzwParse
									.parse(dis_data);
							final int result = (Integer) applyData.get(0).get(
									"result");
							String msg = (String) applyData.get(0).get("msg");

							// Both outcomes just toast the server's msg; nothing in the list is
							// refreshed after a cooperation request.
							if (result == 1) {

								Toast.makeText(context, msg, Toast.LENGTH_SHORT)
										.show();

							} else {// 申请失败
								Toast.makeText(context, msg, Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT)
									.show();
						}
						Looper.myLooper().quitSafely();
						Looper.loop();
					}
				}.start();

				break;
			}
		}
	};

	// 可供货的情况下要重新请求接口,前提是申请分销或者取消分销成功以后
	public void canDisPort() {

		// Requests the full supply list again and, on result 1, swaps in a new adapter rather than
		// updating data in place.
		Map<String, String> params;

		params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(context));// 用户token
		// The key is sent with a null value; HashMap accepts null values.
		params.put("keyword", null);

		new Thread() {
			public void run() {
				// 接口数据
				String sousuo_data = GzwHttpUtils.submitPostData(
						"https://www.store-api.example/weshop/index.php?g=AppInterface&m=retail&a=supplyItemList",
						params, "utf-8");
				Log.i("申请成功以后的数据", sousuo_data);
				Looper.prepare();
				if (sousuo_data.startsWith("{")) {
					// This reply is parsed by canDisParse, and its first map carries result and
					// msg ahead of the rows that become the new adapter's data.
					final List<Map<String, Object>> canDisdata = GzwParse
							.canDisParse(sousuo_data);
					int result = (Integer) canDisdata.get(0).get("result");
					String msg = (String) canDisdata.get(0).get("msg");
					if (result == 1) {// 数据返回正常,就发送消息到主线程，展示数据
						handler.post(new Runnable() {
							public void run() {
								// The new adapter replaces this one on mydislv, so this instance's
								// data is no longer displayed afterwards.
								GzwSupAdapter sup_adapter = new GzwSupAdapter(
										context, canDisdata, mydislv);
								mydislv.setAdapter(sup_adapter);
								notifyDataSetChanged();
							}
						});
					} else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT)
							.show();
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}

		}.start();
	}

	/**
	 * Holds the views found once in gzw_supply_item and is stored as the row's tag, so recycled
	 * rows skip findViewById.
	 */
	class ViewHodler {
		ImageView sup_item_iv;
		Button sup_item_name;
		Button sup_item_but2;
		TextView sup_purchase;
		TextView sup_suggest;
		TextView sup_name;
		LinearLayout canDis_goods_item;
	}

}
