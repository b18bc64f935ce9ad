/*
 * Screen with two tabs: goods that can be distributed, with an optional keyword filter, and the
 * user's suppliers. Each server request runs on its own worker thread, parses the reply and posts
 * a message code to the handler. The handler, on the main thread, swaps the matching list against
 * the shared empty-state layout and attaches a fresh adapter. The fields params, dialog, pro_list
 * and sup_list are shared between these threads and the UI. The title bar's right button fetches
 * the distributor contact record and opens a setup screen or a details screen depending on which
 * fields are filled.
 */
package com.callelio.store.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.adapter.GzwSupAdapter;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.tool.ImageLoader;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoshifenxiaorenActivity extends BaseActivity {
	private Button button1;
	private Button button2;

	/**
	 * Supplier rows from the latest successful supplyList reply; GzwProAdapter reads this field on
	 * every call, so it must be assigned before that adapter is attached.
	 */
	private List<Map<String, Object>> pro_list;
	/**
	 * Goods rows from the latest successful canDisPort reply, handed to GzwSupAdapter.
	 */
	private List<Map<String, Object>> sup_list;

	private GzwSupAdapter sup_adapter;//可分销商品适配器
	private GzwProAdapter pro_adapter;//供应商适配器

	/**
	 * Request map shared by onCreate, the search button and check; canDisPort is given this map
	 * and posts it as-is.
	 */
	private Map<String, String> params;
	private RuntCustomProgressDialog dialog;

	// 无数据界面
	private LinearLayout nothing_layout;
	private LinearLayout zy_layout;
	private LinearLayout gy_layout;

	private String keyword;

	private ListView mySup_lv;
	private ListView myPro_lv;

	private Button mydis_but;
	private EditText mydis_keyword;
	/**
	 * Address chosen by the last "enter shop" click, passed to the detail screen.
	 */
	private String itemUrl;
// 进入Handler进行UI线程加载
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// The handler is created during field initialisation on the main thread, so these codes
		// run there: 1 is goods loaded, 2 is suppliers loaded, 3 is goods failed, 4 is suppliers
		// failed.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				nothing_layout.setVisibility(View.GONE);
				mySup_lv.setVisibility(View.VISIBLE);
				sup_list = (List<Map<String, Object>>) msg.obj;
				// A new adapter is built on each success rather than refilling the old one.
				sup_adapter = new GzwSupAdapter(mContext, sup_list, mySup_lv);
				mySup_lv.setAdapter(sup_adapter);
				sup_adapter.notifyDataSetChanged();
				break;
			case 2:
				nothing_layout.setVisibility(View.GONE);
				myPro_lv.setVisibility(View.VISIBLE);
				pro_list = new ArrayList<Map<String, Object>>();
				pro_list = (List<Map<String, Object>>) msg.obj;
				// The adapter takes no list argument; it reads the pro_list assigned just above.
				pro_adapter = new GzwProAdapter();
				myPro_lv.setAdapter(pro_adapter);
				break;
			// Codes 3 and 4 hide only their own list and show the shared empty layout; the other
			// tab's list is left untouched.
			case 3:
				mySup_lv.setVisibility(View.GONE);
				nothing_layout.setVisibility(View.VISIBLE);
				break;
			case 4:
				myPro_lv.setVisibility(View.GONE);
				nothing_layout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_distributor);

		// 始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The override below makes the right-hand button visible only for 102.
		setTitleBar(102);
		button1 = (Button) findViewById(R.id.distributor_but1);
		button2 = (Button) findViewById(R.id.distributor_but2);
		// Starting with a null keyword requests the unfiltered goods list on first load.
		params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		// 没有输入内容
		params.put("keyword", null);
		// The dialog must exist before canDisPort, which shows it immediately.
		dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");
		// The request starts before the views below are looked up; its reply is handled on the
		// main thread only after onCreate returns, by which time those fields are set.
		canDisPort(params);

		nothing_layout = (LinearLayout) findViewById(R.id.dis_nothing_layout);
		zy_layout = (LinearLayout) findViewById(R.id.zy_layout);
		gy_layout = (LinearLayout) findViewById(R.id.gy_layout);
		mySup_lv = (ListView) findViewById(R.id.mysuplv);
		myPro_lv = (ListView) findViewById(R.id.myprolv);
	//关键字搜索
		mydis_keyword = (EditText) findViewById(R.id.mydis_keyword);
		mydis_but = (Button) findViewById(R.id.mydis_but);
		mydis_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The token and keyword are written into the shared map before the empty check, so
				// an empty search still leaves the map holding the empty keyword.
				keyword = mydis_keyword.getText().toString();
				params.put("token", GzwUtils.getToken(mContext));
				params.put("keyword", keyword);
				if (keyword.equals("")||keyword == null) {
					Toast.makeText(mContext, "关键字不能为空", Toast.LENGTH_SHORT).show();
				} else {
					canDisPort(params);
				}

			}
		});

	}

	/**
	 * Besides the base setup, only 102 adds behaviour: the more_set_btn click checks whether
	 * contact details have been saved.
	 */
	@Override
	protected void setTitleBar(int showRight) {
		super.setTitleBar(showRight);
		switch (showRight) {
		case 102:
			// + 跳转到设置页面
			right_set = (ImageView) findViewById(R.id.more_set_btn);
			right_set.setVisibility(View.VISIBLE);
			right_set.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//连接联络人端口  判断是否设置过
					final Map<String, String> params = new HashMap<String, String>();
					params.put("token", GzwUtils.getToken(mContext));
					final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(mContext);
					dialog.setMessage("正在加载数据···");
					dialog.show();
					new Thread() {
						public void run() {
							// This POST blocks, so it runs off the main thread; a reply counts as
							// JSON only if it starts with "{", and anything else takes the
							// network-error branch.
							String msg_data = GzwHttpUtils.submitPostData(
									"https://www.store-backend.example/weshop/index.php?g=AppInterface&m=retail&a=getRetailInfo",
									params, "utf-8");
							// Gives the worker thread a looper so the Toast calls below can be
							// made from it.
							Looper.prepare();
							if (msg_data.startsWith("{")) {
								dialog.dismiss();
								List<Map<String, Object>> data = GzwParse.showDisContectParse(msg_data);
								// The first parsed row carries the status fields result and msg,
								// plus phone and qq when result is 1.
								int result = (int) data.get(0).get("result");
								String msg = (String) data.get(0).get("msg");
								if (result == 1) {
									String phone =(String) data.get(0).get("phone");
									String qq =(String) data.get(0).get("qq");
									// If either phone or qq is null or empty, the setup screen
									// opens; for example, a saved phone with an empty qq still
									// goes to setup, and only both present leads to the details
									// screen.
									if(phone==null||phone.equals("")||qq==null||qq.equals("")){
										Intent intent = new Intent(mContext, GzwSetDetailsActivity.class);
										intent.putExtra("title", "设置分销商信息");
										startActivity(intent);
									}
									else{
										Intent intent = new Intent(mContext, GzwShowDetailsActivity.class);
										intent.putExtra("title", "我的分销商信息");
										startActivity(intent);
									}
								} else {
									Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
								}
							} else {
								dialog.dismiss();
								Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
							}
							Looper.myLooper().quitSafely();
							Looper.loop();
						}
					}.start();
				}
			});
			break;
		default:
			break;
		}
	}

	/*
	 * 查找可分销的商品
	 */
	public void canDisPort(final Map<String, String> params) {
		// Shows the progress dialog, then posts code 1 with the parsed list or code 3 on any
		// failure; the dialog is dismissed in both branches.
		dialog.show();
		new Thread() {
			public void run() {
				String sousuo_data = GzwHttpUtils.submitPostData(
						"https://www.store-backend.example/weshop/index.php?g=AppInterface&m=retail&a=supplyItemList", params,
						"utf-8");
				Looper.prepare();
				// A non-JSON reply, such as an error page, posts code 3 and shows a network hint.
				if (sousuo_data.startsWith("{")) {
					dialog.dismiss();
					// The same parsed list whose first row holds result and msg is sent whole to
					// the handler as the goods data.
					List<Map<String, Object>> data = GzwParse.canDisParse(sousuo_data);
					int result = (int) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					if (result == 1) {
						Message message = new Message();
						message.what = 1;
						message.obj = data;
						handler.sendMessage(message);
					} else {
						Message msg1 = new Message();
						msg1.what = 3;
						handler.sendMessage(msg1);
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dialog.dismiss();
					Message msg1 = new Message();
					msg1.what = 3;
					handler.sendMessage(msg1);
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}

	/*
	 * 获取供应商列表
	 */
	public void supListPort() {
		// The supplier request sends only the token; there is no keyword filter here.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		dialog.show();
		new Thread() {
			public void run() {
				String supList_data = GzwHttpUtils.submitPostData(
						"https://www.store-backend.example/weshop/index.php?g=AppInterface&m=retail&a=supplyList", params, "utf-8");
				Looper.prepare();
				// Mirrors canDisPort, but with codes 2 and 4 and the supplier parser.
				if (supList_data.startsWith("{")) {
					dialog.dismiss();
					List<Map<String, Object>> sup_data = GzwParse.suplistParse(supList_data);
					int result = (int) sup_data.get(0).get("result");
					String msg = (String) sup_data.get(0).get("msg");
					if (result == 1) {
						Message message = new Message();
						message.what = 2;
						message.obj = sup_data;
						handler.sendMessage(message);
					} else {
						Message msg1 = new Message();
						msg1.what = 4;
						handler.sendMessage(msg1);
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dialog.dismiss();
					Message msg1 = new Message();
					msg1.what = 4;
					handler.sendMessage(msg1);
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}

	/*
	 * 切换
	 */
	public void check(View v) {
		// Every tab switch reloads from the server; nothing is cached between tabs.
		switch (v.getId()) {
		case R.id.distributor_but1:
			setBackground(button1, button2);
			zy_layout.setVisibility(View.VISIBLE);
			gy_layout.setVisibility(View.GONE);
			// A fresh map drops any earlier search keyword, so returning to the goods tab shows
			// the unfiltered list.
			params = new HashMap<String, String>();
			params.put("token", GzwUtils.getToken(mContext));
			// 没有输入内容
			params.put("keyword", null);
			canDisPort(params);
			break;
		case R.id.distributor_but2:
			setBackground(button2, button1);
			gy_layout.setVisibility(View.VISIBLE);
			zy_layout.setVisibility(View.GONE);
			// 获取供应商数据
			supListPort();
			break;
		default:
			break;
		}
	}

	/*
	 * 选项切换图标效果
	 */
	public void setBackground(Button checkedBut, Button noChekedBut) {
		// Selected tab gets the slider drawable with white text; the other gets a white background
		// with black text.
		checkedBut.setBackgroundResource(R.drawable.huadongkuai_xz);
		checkedBut.setTextColor(Color.WHITE);
		noChekedBut.setBackgroundColor(Color.WHITE);
		noChekedBut.setTextColor(Color.BLACK);
	}
	//供应商适配器
		class GzwProAdapter extends BaseAdapter {

			/**
			 * Every count and lookup goes straight to pro_list, so the adapter reflects whichever
			 * list the handler assigned last.
			 */
			@Override
			public int getCount() {
				return pro_list.size();
			}

			@Override
			public Object getItem(int position) {
				return pro_list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHodler vh;
				// Standard row recycling: holder views are looked up once per inflated row and
				// kept in the row's tag.
				if (convertView == null) {
					vh = new ViewHodler();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.gzw_provider_item, null);
					vh.pro_item_img = (ImageView) convertView.findViewById(R.id.pro_item_img);
					vh.pro_item_name = (Button) convertView.findViewById(R.id.pro_item_name);
					vh.pro_item_phone = (TextView) convertView.findViewById(R.id.pro_item_phone);
					vh.pro_item_type = (TextView) convertView.findViewById(R.id.pro_item_type);
					vh.pro_item_status = (TextView) convertView.findViewById(R.id.pro_item_status);
					vh.enter_into_shop = (Button) convertView.findViewById(R.id.enter_into_shop);
					convertView.setTag(vh);
				} else {
					vh = (ViewHodler) convertView.getTag();
				}
				// 获取图片url
				String url = pro_list.get(position).get("img_path").toString();
				// Tagging the image with its URL and showing the default cover first stops a
				// recycled row from briefly showing the previous row's picture.
				vh.pro_item_img.setTag(url);
				vh.pro_item_img.setImageResource(R.drawable.defaultcovers);
				ImageLoader mImageLoader = new ImageLoader();
				// The tag was just set to url, so in practice the branch depends only on url being
				// non-empty; an empty img_path clears the image instead of loading.
				if (vh.pro_item_img.getTag() != null && vh.pro_item_img.getTag().equals(url) && !url.equals("")) {
					mImageLoader.getBitmap(mContext, vh.pro_item_img, null, url, 0, false, false);
				} else {
					vh.pro_item_img.setImageDrawable(null);
				}
				// The status "审批通过" shows "合作中"; any other status shows "申请中".
				if (pro_list.get(position).get("status").toString().equals("审批通过"))
					vh.pro_item_status.setText("合作中");
				else
					vh.pro_item_status.setText("申请中");
				vh.pro_item_name.setText(pro_list.get(position).get("shop_name").toString());
				vh.pro_item_phone.setText(pro_list.get(position).get("shop_service_phone").toString());
				vh.pro_item_type.setText("");
				// The row index comes from the button tag set further down, not from the captured
				// parameter, so a recycled row opens its current shop.
				vh.enter_into_shop.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						int position = Integer.parseInt(v.getTag().toString());
						String goods_url = pro_list.get(position).get("shop_url").toString();
						if (goods_url == null || goods_url.equals("")) {
							itemUrl = "http://www.qq.com/";
							Toast.makeText(mContext, "获取不到链接", Toast.LENGTH_SHORT).show();
						} else {
							if (goods_url.startsWith("http")) {
								itemUrl = goods_url;
							} else {
								itemUrl = "http://" + goods_url;
							}
							
						}
						// The detail screen is opened even in the fallback case.
						Intent intent = new Intent(mContext,OrderDetailActivity.class);
						intent.putExtra("url", itemUrl);
						intent.putExtra("title", "商店详情");
						startActivity(intent);
					}
				});
				vh.enter_into_shop.setTag(position);
				return convertView;
			}

			/**
			 * Holds the row's child views so getView skips findViewById on recycled rows.
			 */
			class ViewHodler {
				ImageView pro_item_img;
				Button pro_item_name;
				TextView pro_item_phone;
				TextView pro_item_type;
				TextView pro_item_status;
				Button enter_into_shop;
			}

		}

	
}
