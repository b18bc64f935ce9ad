/*
 * Runs a supplier's management screen with three bottom tabs: a paged goods list filterable by
 * release state, a paged list of distributor applications filterable by how they were handled, and
 * distributor groups shown in an expandable list. The shared page counter num and the server's
 * total drive paging, and click_index decides which list the search box, pull-to-refresh and
 * load-more act on. Each page request appends rows to pList or fxrList, which the adapters hold by
 * reference, and then the adapter is notified; goods results go through mhandler. After an item is
 * cancelled, an application is handled or the activity restarts, the list is cleared and pages 1
 * to num are requested again to rebuild it.
 */
package com.callelio.store.activites;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.entity.FXS_Group;
import com.callelio.store.entity.Fxr;
import com.callelio.store.entity.Group;
import com.callelio.store.entity.MapProduct;
import com.callelio.store.entity.Map_XS_Group;
import com.callelio.store.entity.Product_Manager;
import com.callelio.store.entity.Supply;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.AUtils.Callback;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.ToastUtils;
import com.callelio.store.view.XListView;
import com.callelio.store.view.XListView.IXListViewListener;
import com.callelio.store.widget.MySearchView;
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
 * 商品管理的类 
 */
public class WoshibossActivity extends BaseActivity implements IXListViewListener {

	/**
	 * The icon font loaded in init is applied to this view.
	 */
	@ViewInject(R.id.add_icon)
	private TextView add_icon;

	@ViewInject(R.id.edit_icon)
	private TextView edit_icon;
	/**
	 * Adapter for the applications tab. It shows fxrList and answers clicks through disposePort.
	 */
	private GzwApplyAdapter distributorAdapter;
	/**
	 * Set to 1 or 2 by the title bar filter button before setSwitch runs. 1 builds the goods popup
	 * and 2 builds the distributor popup.
	 */
	private int tag;
	private InputMethodManager mInputMethodManager;
	private MySearchView search_commodity_layout;
	private Map<String, Object> reMap;
	/**
	 * List for distributor applications. It is active when click_index is 2, and this activity is
	 * its listener for refresh and load-more.
	 */
	@ViewInject(R.id.apply_lv)
	private XListView mApplyListView;
	/**
	 * Bound to bossAdapter, so it shows pList. It is active when click_index is 1.
	 */
	@ViewInject(R.id.dis_lv)
	private XListView mDisListView; // 申请发布列表的ListView
	/**
	 * Bottom tab indicators. setBottom shows exactly one of them.
	 */
	private View apply_view1, apply_view2, apply_view3; // 最底下的三个按钮
	private LinearLayout goods_msg, distributor_msg;
	/**
	 * Goods filter: 0 all, 1 unreleased, 2 released, set from the goods popup. BossAdapter is
	 * given this int once when it is built in onCreate; being a primitive, the value is copied and
	 * later assignments here do not change the adapter's own field.
	 */
	private int isReleased = 0; // 是否是发布的状态
	/**
	 * Application filter: 0 all, 1 applying, 2 approved, 3 rejected. GzwApplyAdapter reads this
	 * outer field directly on every bind, so a change takes effect at the next redraw.
	 */
	private int isDispose = 0; // 是否是处理了申请的状态
	private RelativeLayout invite_layout;
	private LinearLayout nothing_layout;
	
	private ExpandableListView mainlistview = null;
	private BossAdapter bossAdapter; // 商品管理适配器
	private Typeface iconface;
	private List<Product_Manager> pList; // 商品管理信息
	private List<Fxr> fxrList; // 分销商信息
	private BitmapUtils bitmapUtils;
	// 加载对话框
	private RuntCustomProgressDialog dialog;
	private Map<String, String> params;
	private PopupWindow popupwindow; // 下拉框
	/**
	 * Delays refresh and load-more work by 2000 ms so the pull animation stays visible.
	 */
	private Handler mHandler; // 用于上拉加载更多效果
	private LayoutAnimationController controller; // listview渐现动画
	/**
	 * Current 1-based page. It is also the number of pages loaded so far, which the reload loops
	 * use to request pages 1 to num again.
	 */
	private int num = 1; // 页数
	/**
	 * Total row count from the most recent page response of either list. onLoadMore compares it
	 * with the active list's size to detect the last page.
	 */
	private int total = 0;// 总条数
	/**
	 * 1 means the goods tab and 2 means the applications tab. The group tab does not change it, so
	 * refresh and search keep acting on the previous list.
	 */
	private int click_index = 1; // 记录点击按钮的序号
	/**
	 * Holds the position handled by the last successful disposePort call.
	 */
	private int open = -1; // 是否展开
	private boolean isOpen = false;
	/**
	 * Written from the background thread started in setGroupPort when the group request succeeds.
	 */
	private String group_id; // 分组id
	private List<Map<String, Object>> mData; // 商家列表
	private List<Map<String, Object>> mData1 = new ArrayList<Map<String, Object>>(); // 商家列表
	private List<Map<String, Object>> backData = new ArrayList<Map<String, Object>>(); // 商家列表--备份
	private List<Map<String, Object>> mApplyData;
	private List<Map<String, Object>> mDisData;
	/**
	 * Groups from the latest getGroup response. editLayout passes this list to FXSGroupActivity,
	 * and it is null until the first response arrives.
	 */
	private List<FXS_Group> list;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ViewUtils.inject must run before init, because init uses the injected icon and list
		// views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_apply_sup);
		ViewUtils.inject(this);
		setTitleBar(102);
		// Looked up before any request is made, since setGroupPort, setDisPort and getRequestList
		// all read etInput for the keyword.
		search_commodity_layout = (MySearchView) findViewById(R.id.search_commodity_layout);
		init();
		// Builds a 500 ms fade-in for list rows. A delay of 1.0f is a fraction of the animation
		// duration, so each row starts 500 ms after the one before it.
		AnimationSet set = new AnimationSet(false);
		Animation animation = new AlphaAnimation(0.f, 1.f);
		animation.setDuration(500);
		set.addAnimation(animation);
		controller = new LayoutAnimationController(set, 1.0f);
		params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		// Shared progress dialog, shown by setDisPort, getRequestList and the cancel-release
		// action.
		dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");
		apply_view1 = findViewById(R.id.apply_view1);
		apply_view2 = findViewById(R.id.apply_view2);
		apply_view3 = findViewById(R.id.apply_view3);
		mDisListView.setLayoutAnimation(controller); // listview渐现动画
		invite_layout = (RelativeLayout) findViewById(R.id.invite_layout);
		nothing_layout =(LinearLayout) findViewById(R.id.sup_nothing_layout);	
		mainlistview = (ExpandableListView)findViewById(R.id.main_expandablelistview);
		//去掉ExpandableListView默认样式
		mainlistview.setGroupIndicator(null);
		goods_msg = (LinearLayout) findViewById(R.id.goods_msg);
		distributor_msg = (LinearLayout) findViewById(R.id.distributor_msg);
		setGroupPort(); // 获取分组的group_id
		setDisPort(num, "0"); // 第一次加载进入加载商品管理列表数据
		// pList is the same list object filled by setDisPort, so later appends appear here after
		// notifyDataSetChanged.
		bossAdapter = new BossAdapter(mContext, pList, isReleased, group_id);
		mDisListView.setAdapter(bossAdapter);
		distributorAdapter = new GzwApplyAdapter(mContext, fxrList,
				mApplyListView, isDispose);
		mApplyListView.setAdapter(distributorAdapter);
		// The search box re-runs the active tab's query from page 1 using the current keyword.
		search_commodity_layout.etInput
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The block runs only when a KeyEvent comes with the action, as it does
						// with the Enter key. Returning false lets the default editor handling
						// continue.
						if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (event != null) {
								// Resetting to page 1 and clearing the list makes the search
								// results replace the old rows instead of being appended to them.
								num = 1;
								if (click_index == 1) {
									pList.clear();
									bossAdapter.notifyDataSetChanged();
									setDisPort(
											num,
											"0");
								} else if (click_index == 2) {
									fxrList.clear();
									distributorAdapter.notifyDataSetChanged();
									getRequestList(num);
								}
								mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								mInputMethodManager.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}
						return false;
					}
				});
	}

	/**
	 * 初始化
	 */
	public void init() {
		// One icon font from assets is shared by the add and edit icons.
		iconface = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		add_icon.setTypeface(iconface);
		edit_icon.setTypeface(iconface);
		pList = new ArrayList<Product_Manager>();
		bitmapUtils = new BitmapUtils(mContext);
		// Both lists share this activity as their listener, which is why onRefresh and onLoadMore
		// branch on click_index.
		mDisListView.setPullLoadEnable(true);
		mDisListView.setXListViewListener(this);
		mApplyListView.setPullLoadEnable(true);
		mApplyListView.setXListViewListener(this);
		mHandler = new Handler(); // 用于上拉加载更多效果
		fxrList = new ArrayList<Fxr>();
	}

	/**
	 * 底部apply_protal(三个选项)点击
	 * 
	 * @param v
	 */
	public void applyClick(View v) {
		// Switches between the three tabs, changing which panel, indicator and query are active.
		switch (v.getId()) {
		case R.id.apply_but1:
			// Resetting num and clearing pList before setDisPort is needed because setDisPort only
			// appends; otherwise the old rows would stay above page 1.
			click_index = 1;
			num = 1;
			pList.clear();
			setTitleBar(102);
			setBottom(apply_view1, apply_view2, apply_view3);
			goods_msg.setVisibility(View.VISIBLE);
			distributor_msg.setVisibility(View.GONE);
			invite_layout.setVisibility(View.GONE);
			search_commodity_layout.setVisibility(View.VISIBLE);
			setDisPort(num, "0");
			break;
		case R.id.apply_but2:
			click_index = 2;
			num = 1;
			fxrList.clear();
			setTitleBar(102);
			setBottom(apply_view2, apply_view1, apply_view3);
			goods_msg.setVisibility(View.GONE);
			distributor_msg.setVisibility(View.VISIBLE);
			invite_layout.setVisibility(View.GONE);
			search_commodity_layout.setVisibility(View.VISIBLE);
			getRequestList(num);
			break;
		case R.id.apply_but3:
			// The group tab reloads groups each time it is opened. It leaves click_index and num
			// as they were.
			setTitleBar(102);
			setBottom(apply_view3, apply_view2, apply_view1);
			goods_msg.setVisibility(View.GONE);
			distributor_msg.setVisibility(View.GONE);
			invite_layout.setVisibility(View.VISIBLE);
			nothing_layout.setVisibility(View.GONE);
			search_commodity_layout.setVisibility(View.VISIBLE);
			getGroup();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 底部3个按钮点击后的背景设置
	 */
	public void setBottom(View visible, View gone, View gone1) {
		// The first argument is the indicator to show; the other two are hidden.
		visible.setVisibility(View.VISIBLE);
		gone.setVisibility(View.GONE);
		gone1.setVisibility(View.GONE);
	}

	@Override
	protected void setTitleBar(int type) {
		super.setTitleBar(type);
		switch (type) {
		case 102:
			two_btn = (ImageView) findViewById(R.id.more_shaixuan_btn);
			two_btn.setVisibility(View.GONE);
			setSelect();
			break;
		case 104:
			setSelect();
			two_btn = (ImageView) findViewById(R.id.more_shaixuan_btn);
			two_btn.setVisibility(View.VISIBLE);
			two_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tag = 2;
					setSwitch(v, tag);
				}
			});
			break;
		case 105:
			setSelect();
			two_btn = (ImageView) findViewById(R.id.more_shaixuan_btn);
			two_btn.setVisibility(View.VISIBLE);
			two_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tag = 1;
					setSwitch(v, tag);
				}
			});
			break;
		}
	}

	/**
	 * shaixuan与设置的右上角点击选项点击
	 */
	private void setSelect() {
		// The top-right settings button opens the supplier settings screen.
		right_set = (ImageView) findViewById(R.id.more_set_btn);
		right_set.setVisibility(View.VISIBLE);
		right_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, GzwSupplierSetActivity.class);
				i.putExtra("title", "供应商设置");
				startActivity(i);
			}
		});
	}

	/**
	 * 设置弹框切换事件
	 */
	private void setSwitch(View v, int popupType) {
		// A press while the popup is showing closes it. Otherwise a new popup is built and
		// anchored below the pressed view.
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
		} else {
			initmPopupWindowView(popupType);
			popupwindow.showAsDropDown(v);
		}
	}

	/**
	 * 显示下拉列表
	 * 
	 * @param popupType
	 */
	public void initmPopupWindowView(int popupType) {
		// Builds a new popup on every call. Each option sets a filter, resets to page 1, clears
		// the list and reloads. The popup is 220 px wide and focusable.
		View customView = null;
		if (popupType == 1) {
			customView = getLayoutInflater().inflate(R.layout.gzw_goods_options,
					null);
			TextView all = (TextView) customView
					.findViewById(R.id.goods_options_text1);
			TextView no_release = (TextView) customView
					.findViewById(R.id.goods_options_text2);
			TextView release = (TextView) customView
					.findViewById(R.id.goods_options_text3);
			popupwindow = new PopupWindow(customView, 220,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			all.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The goods options map isReleased 0, 1 and 2 to item_type "0", "2" and "1".
					// That matches the server codes in setDisPort, where 1 is released and 2 is
					// unreleased.
					isReleased = 0;
					num = 1;
					pList.clear();
					setDisPort(num, "0");
					popupwindow.dismiss();
				}
			});
			no_release.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isReleased = 1;
					num = 1;
					pList.clear();
					setDisPort(num, "2");
					popupwindow.dismiss();
				}
			});
			release.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isReleased = 2;
					num = 1;
					pList.clear();
					setDisPort(num, "1");
					popupwindow.dismiss();
				}
			});
		} else {
			customView = getLayoutInflater().inflate(R.layout.gzw_dis_options,
					null);
			TextView all = (TextView) customView
					.findViewById(R.id.dis_options_text1);
			TextView apply_mid = (TextView) customView
					.findViewById(R.id.dis_options_text2);
			TextView pass = (TextView) customView
					.findViewById(R.id.dis_options_text3);
			TextView no_pass = (TextView) customView
					.findViewById(R.id.dis_options_text4);
			popupwindow = new PopupWindow(customView, 220,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			all.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The distributor options change only isDispose. getRequestList does not send
					// it, so filtering happens in GzwApplyAdapter.
					isDispose = 0;
					num = 1;
					fxrList.clear();
					getRequestList(num);
					popupwindow.dismiss();
				}
			});
			apply_mid.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isDispose = 1;
					num = 1;
					fxrList.clear();
					getRequestList(num);
					popupwindow.dismiss();
				}
			});
			pass.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isDispose = 2;
					num = 1;
					fxrList.clear();
					getRequestList(num);
					popupwindow.dismiss();
				}
			});
			no_pass.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isDispose = 3;
					num = 1;
					fxrList.clear();
					getRequestList(num);
					popupwindow.dismiss();
				}
			});
		}

		// Tapping the popup's own background dismisses it and clears the reference, so setSwitch
		// builds a new one next time.
		customView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((popupwindow != null) && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
			}
		});

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// After the 2000 ms delay, reloads page 1 of the active list and then stops the pull
		// indicators through onLoad.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				num = 1;
				if (click_index == 1) {
					pList.clear();
					setDisPort(num,
							"0");
					onLoad();
				} else if (click_index == 2) {
					fxrList.clear();
					getRequestList(num);
					onLoad();
				}
			}
		}, 2000);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// Example: total is 25 and pList holds 10 rows, so num becomes 2 and page 2 is requested.
		// Once pList holds 25 rows it equals total and a last-page toast is shown. On an empty
		// list nothing is requested and onLoad is not reached.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (click_index == 1) {
					if (pList.size() != 0) {
						if (total == pList.size()) {
							Toast.makeText(getApplicationContext(), "已经是最后一页了",
									Toast.LENGTH_SHORT).show();
						} else {
							num++;
							setDisPort(
									num,
									"0");
						}
						onLoad();
					}
				} else if (click_index == 2) {
					if (fxrList.size() != 0) {
						if (total == fxrList.size()) {
							Toast.makeText(getApplicationContext(), "已经是最后一页了",
									Toast.LENGTH_SHORT).show();
						} else {
							num++;
							getRequestList(num);
						}
						onLoad();
					}
				}
			}
		}, 2000);
	}

	/**
	 * Stops the header and footer of the active list and shows the last refresh time stored by
	 * SharedPreferencesUtil.
	 */
	private void onLoad() {
		if (click_index == 1) {
			mDisListView.stopRefresh();
			mDisListView.stopLoadMore();
			mDisListView.setRefreshTime(SharedPreferencesUtil
					.readTime(getApplicationContext()));
		} else if (click_index == 2) {
			mApplyListView.stopRefresh();
			mApplyListView.stopLoadMore();
			mApplyListView.setRefreshTime(SharedPreferencesUtil
					.readTime(getApplicationContext()));
		}
	}

	// 加载商品管理
	Handler mhandler = new Handler() {

		// Created without a looper argument, so it is bound to the thread that builds the
		// activity. setDisPort sends 1 here to show the goods list and notify its adapter. Cases 2
		// and 4 do the same for the applications list, and 3 and 4 show the empty placeholder.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mDisListView.setVisibility(View.VISIBLE);
				nothing_layout.setVisibility(View.GONE);
				bossAdapter.notifyDataSetChanged();
				break;
			case 2:
				mApplyListView.setVisibility(View.VISIBLE);
				nothing_layout.setVisibility(View.GONE);
				distributorAdapter.notifyDataSetChanged();
				break;
			case 3:
				mDisListView.setVisibility(View.GONE);
				nothing_layout.setVisibility(View.VISIBLE);
				break;
			case 4:
				mApplyListView.setVisibility(View.GONE);
				nothing_layout.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	/**
	 * 商品管理适配器
	 * 
	 */
	class BossAdapter extends BaseAdapter {
		/**
		 * The same list object as the activity's pList.
		 */
		private Context context;
		private List<Product_Manager> list; // 列表数据
		/**
		 * Scratch value, overwritten on each getView call.
		 */
		private Product_Manager pm;
		private Typeface iconfont;
		private BitmapUtils bitmapUtils;
		private String url;
		private int isReleased; // 是否是发布状态
		/**
		 * Created on the thread that builds the adapter. The cancel thread uses it to post the
		 * list reload back to that thread.
		 */
		private Handler handler = new Handler();
		private String group_id;
		private String item_supply;
		private String itemUrl;

		BossAdapter(Context context, List<Product_Manager> list,
				int isReleased, String group_id) {
			this.context = context;
			this.list = list;
			this.isReleased = isReleased;
			this.group_id = group_id;
			iconfont = Typeface.createFromAsset(context.getAssets(),
					"iconfont/iconfont.ttf");
			bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses rows through a ViewHolder injected by ViewUtils.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gzw_goods_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			pm = list.get(position);
			url = pm.getItemPortrait();
			// Tagging the image with its URL and then looking it up by that tag ties the image
			// load to the row's current item.
			holder.goods_img.setTag(url); // 用于防止ListView加载图片时发生的错位现象。
			if (url != null && !url.equals("")) {
				ImageView goods_img = (ImageView) convertView
						.findViewWithTag(url);
				if (goods_img != null) {
					bitmapUtils.display(goods_img, url);
				}
			} else {
				// Items without a picture show the default cover, which replaces an image left
				// over from a recycled row.
				holder.goods_img.setImageResource(R.drawable.defaultcovers);
			}

			holder.goods_name.setText(pm.getItemName());
			holder.goods_tv1.setText("￥" + pm.getItemPrice());
			holder.goods_tv3.setText(pm.getItemStore());
			String type = pm.getItemType1();

			item_supply = pm.getItem_supply();
			// An item_supply value of "0" hides the fen marker; any other value shows it.
			if (item_supply.equals("0")) {
				holder.fen.setVisibility(View.GONE);
			} else {
				holder.fen.setVisibility(View.VISIBLE);
			}
			// An itemType1 of "1" marks a released item, which gets the cancel button and a
			// modify-price action. Other items get a publish action. When the isReleased filter
			// hides a row, its position is still counted.
			if (type.equals("1")) {
				if (isReleased == 1) { // 如果点击的是未发布的话，就隐藏
					holder.goods_item.setVisibility(View.GONE);
					holder.shape.setVisibility(View.GONE);
				} else {
					holder.goods_item.setVisibility(View.VISIBLE);
					holder.shape.setVisibility(View.VISIBLE);
					holder.goods_cancel.setVisibility(View.VISIBLE);
					pm.getPurchasePrice();
					holder.goods_tv4.setText("已发布");

					holder.goods_release.setBackgroundResource(R.drawable.btn_shape_yellow);
					holder.goods_release.setText("修改价格");
					holder.goods_release.setTextColor(Color.WHITE);
				}
			} else {
				if (isReleased == 2) { // 如果点击的是已发布的话，就隐藏
					holder.goods_item.setVisibility(View.GONE);
					holder.shape.setVisibility(View.GONE);
				} else {
					holder.goods_item.setVisibility(View.VISIBLE);
					holder.shape.setVisibility(View.VISIBLE);
					holder.goods_cancel.setVisibility(View.GONE);
					holder.goods_tv4.setText("未发布");
					holder.goods_release.setText("发布");
					holder.goods_release.setBackgroundResource(R.drawable.btn_shape_yellow);
				}
			}
			// Tags store the row's position so the click listeners can read it back from recycled
			// views.
			holder.goods_item.setTag(position);
			holder.goods_cancel.setTag(position);
			holder.goods_release.setTag(position);
			// The button label, publish or modify, decides which type the listener sends.
			final TextView fb = holder.goods_release;
			// 发布与修改分销操作
			holder.goods_release.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the whole list, wrapped in MapProduct, plus the clicked position to
					// ReleaseGoodsActivity. type is 0 to publish and 1 to modify the distribution.
					int position = Integer.parseInt(v.getTag().toString());
					Intent intent = new Intent();
					intent.setClass(context, ReleaseGoodsActivity.class);
					intent.putExtra("position", position);
					MapProduct mp = new MapProduct();
					Map<String, List<Product_Manager>> mList = new HashMap<String, List<Product_Manager>>();
					mList.put("mList", list);
					mp.setMap(mList);
					Bundle b = new Bundle();
					b.putSerializable("bundle", mp);
					intent.putExtras(b);
					if (fb.getText().equals("发布")) {
						intent.putExtra("type", "0"); // 发布商品的时候传0
						intent.putExtra("title", "发布");
					} else {
						intent.putExtra("type", "1"); // 修改分销的时候传1
						intent.putExtra("title", "修改分销");
					}
					context.startActivity(intent);
				}
			});
			// 取消发布操作
			holder.goods_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancels the release of the clicked item by posting its goods id and the
					// token from a new thread, using the activity's shared progress dialog.
					int index = Integer.parseInt(v.getTag().toString());
					String goods_id = list.get(index).getGoods_id();
					final Map<String, String> cancelParams = new HashMap<String, String>();
					cancelParams.put("token", GzwUtils.getToken(context));
					cancelParams.put("itemId", goods_id);
					dialog.show();
					new Thread() {

						public void run() {
							final String cancel_data = GzwHttpUtils
									.submitPostData(
											"https://www.shop-api.example/weshop/index.php?g=AppInterface&m=supply&a=cancelReleaseItem",
											cancelParams, "utf-8");
							// The looper is prepared so Toasts can be created on this worker
							// thread.
							Looper.prepare();
							// A response that starts with "{" is treated as JSON. Anything else is
							// reported as a network problem.
							if (cancel_data.startsWith("{")) {
								dialog.dismiss();
								List<Map<String, Object>> data_str = GzwParse
										.parse(cancel_data);
								int result = (Integer) data_str.get(0).get(
										"result");
								String msg = (String) data_str.get(0)
										.get("msg");
								if (result == 1) {
									// The reload is posted to the adapter's handler. It clears
									// pList and requests pages 1 to num again, so with num at 3 it
									// sends three requests whose rows are appended in the order
									// the callbacks arrive.
									handler.post(new Runnable() {
										public void run() {
											pList.clear();
											for (int i = 0; i < num; i++) {
												setDisPort(i + 1, "0");
											}
										}
									});
									
									Toast.makeText(context, msg,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, msg,
											Toast.LENGTH_LONG).show();
								}
							} else {
								dialog.dismiss();
								Toast.makeText(context, "请检查网络连接···",
										Toast.LENGTH_SHORT).show();
							}
							// quitSafely is requested before loop, so loop handles the messages
							// already queued, including the Toasts' own, and then returns, letting
							// the thread end.
							Looper.myLooper().quitSafely();
							Looper.loop();
						}

					}.start();
				}
			});
			// 商品详情
			holder.goods_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					String goods_url = list.get(position).getItemUrl(); // 获取url
					if (goods_url == null || goods_url.equals("")) {
						itemUrl = "http://www.qq.com/";
						ToastUtils.show(context, "获取不到链接");
					} else {
						if (goods_url.startsWith("http")) {
							itemUrl = goods_url;
						} else {
							itemUrl = "http://" + goods_url;
						}
					}
					Intent intent = new Intent(context,
							OrderDetailActivity.class);
					intent.putExtra("url", itemUrl);
					intent.putExtra("title", "商品详情");
					context.startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Fields are filled by ViewUtils.inject from the matching ids in the item layout.
		 */
		class ViewHolder {
			@ViewInject(R.id.fen)
			ImageView fen;
			@ViewInject(R.id.goods_img)
			ImageView goods_img; // 商品的图片
			@ViewInject(R.id.goods_name)
			TextView goods_name; // 商品的名称
			@ViewInject(R.id.goods_tv1)
			TextView goods_tv1; // 商品的价格
			@ViewInject(R.id.goods_tv3)
			TextView goods_tv3; // 商品的库存
			@ViewInject(R.id.goods_tv4)
			TextView goods_tv4; // 商品的状态
			@ViewInject(R.id.goods_cancel)
			Button goods_cancel; // 取消发布
			@ViewInject(R.id.goods_release)
			TextView goods_release; // 修改分销
			@ViewInject(R.id.goods_item)
			RelativeLayout goods_item; // 商品的布局
			@ViewInject(R.id.shape)
			RelativeLayout shape;
		}
	}

	/**
	 * 获取分组的group_id
	 */
	private String setGroupPort() {
		// Local params shadow the activity's params field.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("keyword", search_commodity_layout.etInput.getText()
				.toString());
		// The group list is requested on a separate thread, and a looper is prepared so the thread
		// can show Toasts.
		new Thread() {
			public void run() {
				String group_data = GzwHttpUtils.submitPostData(
						"https://www.shop-api.example/weshop/index.php?g=AppInterface&m=group&a=getGroupList",
						params, "utf-8");
				Looper.prepare();
				if (group_data.startsWith("{")) {
					List<Map<String, Object>> data = GzwParse
							.groupParse(group_data);
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					if (result == 1) {
						// Runs on the background thread, so the group_id field changes whenever
						// this response arrives.
						group_id = data.get(0).get("group_id").toString();
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT)
							.show();
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			};
		}.start();
		return group_id;
	}

	/**
	 * 加载商品管理
	 * @param num
	 * @param item_type
	 */
	public void setDisPort(int num, String item_type) {
		// Requests one page of goods. Each successful response adds its rows to the end of pList,
		// so callers clear pList first when they want a fresh list.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("num", num + "");
		params.put("item_type", item_type); // 0所有 1发布 2未发布 
		params.put("keyword", search_commodity_layout.etInput.getText().toString());
		dialog.show();
		AUtils.post("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=supply&a=test_page", params, new Callback() {

			@Override
			public void response(String reqHost, byte[] content) {
				String data;
				dialog.dismiss();
				try {
					data = new String(content, "utf-8");
					JSONObject obj = new JSONObject(data);
					// result is compared as a string, so both a numeric 1 and a string "1" pass.
					if (obj.optString("result").equals("1")) {
						Product_Manager product;
						JSONObject object = obj.optJSONObject("data");
						JSONArray array = object.optJSONArray("itemList");
						// total is taken from every page response and replaces the earlier value.
						total = Integer.parseInt(object.optString("total"));
						if (array.length() != 0) {
							for (int i = 0; i < array.length(); i++) {
								product = new Product_Manager();
								String itemType = array.optJSONObject(i)
										.optString("itemType");
								if (itemType.equals("2")) { // 如果是未发布的话
									String purchasePrice = array.optJSONObject(i).optString(
											"purchasePrice");
									product.setPurchasePrice(purchasePrice);
								}
								// Most product fields come from the simpleItemInfo object nested
								// in each list entry.
								JSONObject object1 =  array.optJSONObject(i).optJSONObject("simpleItemInfo");
								product.setItemType(itemType);
								product.setGoods_id(object1.optString("id"));
								product.setItemName(object1
										.optString("itemName"));
								product.setItemPortrait(object1
										.optString("itemPortrait"));
								product.setItemPrice(object1
										.optString("itemPrice"));
								product.setItemStore(object1
										.optString("itemStore"));
								product.setItemUrl(object1
										.optString("itemUrl"));
								product.setItemType1(object1.optString("itemType1"));
								product.setItem_supply(object1.optString("item_supply"));
								product.setPurchasePrice(object1.optString("purchasePrice"));
								product.setSuggestPrice(object1.optString("suggestPrice"));
								product.setSale_price_min(object1.optString("sale_price_min"));
								product.setSale_price_max(object1.optString("sale_price_max"));
								// Supplied items get a Supply object. When the supply object is
								// absent, all four prices are set to "0".
								if (object1.optString("item_supply").equals("1")) {
									Supply s = new Supply();
									JSONObject supplyObj = object1.optJSONObject("supply");
									if (supplyObj != null && !supplyObj.equals("null")) {
										s.setPurchase_price(supplyObj.optString("purchase_price"));
										s.setSale_price_min(supplyObj.optString("sale_price_min"));
										s.setSale_price_max(supplyObj.optString("sale_price_max"));
										s.setSuggest_price(supplyObj.optString("suggest_price"));
										product.setSupply(s);
									} else {
										s.setPurchase_price("0");
										s.setSale_price_min("0");
										s.setSale_price_max("0");
										s.setSuggest_price("0");
										product.setSupply(s);
									}
								}
								// The group list is attached only when the group array exists.
								List<Group> l = new ArrayList<Group>();
								JSONArray array1 = object1.optJSONArray("group");
								if (array1 != null) {
									for (int j = 0; j < array1.length(); j++) {
										Group g = new Group();
										g.setId(array1.optJSONObject(j)
												.optString("id"));
										g.setName(array1.optJSONObject(j)
												.optString("name"));
										g.setShop_id(array1.optJSONObject(j)
												.optString("shop_id"));
										g.setListorder(array1.optJSONObject(j)
												.optString("listorder"));
										g.setCreate_time(array1.optJSONObject(j)
												.optString("create_time"));
										g.setCid(array1.optJSONObject(j)
												.optString("cid"));
										g.setSale_price_max(array1.optJSONObject(j)
												.optString("sale_price_max"));
										g.setPurchase_price(array1.optJSONObject(j)
												.optString("purchase_price"));
										g.setSale_price_min(array1.optJSONObject(j)
												.optString("sale_price_min"));
										g.setSuggest_price(array1.optJSONObject(j)
												.optString("suggest_price"));
										l.add(g);
									}
									
									product.setGroup(l);
								}
								// Rows are appended, so pages accumulate until a caller clears
								// pList.
								pList.add(product);
							}
							// Sending message 1 lets mhandler show the list and notify
							// bossAdapter. An empty item array sends no message.
							if (pList.size() > 0) {
								Message msg = new Message();
								msg.what = 1;
								mhandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 3;
								mhandler.sendMessage(msg);
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public boolean isCanncel(String reqHost) {
				return false ;
			}
		});
	}

	/**
	 * 加载分销申请
	 * @param num
	 */
	public void getRequestList(int num) {
		// Requests one page of applications using only the token, page and keyword. Filtering by
		// isDispose happens later in GzwApplyAdapter.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("num", num + "");
		params.put("keyword", search_commodity_layout.etInput.getText().toString());
		dialog.show();
		AUtils.post("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=supply&a=retailApplyList_page", params, new Callback() {

			@Override
			public void response(String reqHost, byte[] content) {
				String data;
				dialog.dismiss();
				try {
					data = new String(content, "utf-8");
					JSONObject obj = new JSONObject(data);
					if (obj.optString("result").equals("1")) {
						Gson gson = new Gson();
						JSONArray arr = obj.getJSONObject("data").getJSONArray(
								"retailList");
						total = Integer.parseInt(obj.getJSONObject("data")
								.getString("total"));
						// Gson maps the retailList array onto Fxr objects, which are appended to
						// fxrList, the list distributorAdapter holds.
						List<Fxr> fxrList1 = gson.fromJson(arr.toString(),
								new TypeToken<List<Fxr>>() {
								}.getType());
						fxrList.addAll(fxrList1);
						distributorAdapter.notifyDataSetChanged();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public boolean isCanncel(String reqHost) {
				return false;
			}
		});
		mainlistview.postInvalidate();
	}

	/*******************************************
	 *  
	 * 下面是邀请分销操作的详细方法
	 * 
	 ******************************************/

	/**
	 * 加载分组 
	 */
	public void getGroup() {
		String url = "https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Supply&a=retailGroup";// 地址
		Map<String, String> params = new HashMap<String, String>();// 请求参数
		// token is inherited from the base activity, unlike GzwUtils.getToken used elsewhere in
		// this class.
		params.put("token", token);
		AUtils.post(url, params, new Callback() {
			@Override
			public void response(String reqHost, byte[] content) {
				try {
					String json = new String(content, "utf-8");
					JSONObject obj = new JSONObject(json);
					// list is replaced with an empty list before result is checked. If the result
					// is not 1, editLayout then gets an empty list and the expandable list keeps
					// its old adapter.
					list = new ArrayList<FXS_Group>();
					if (obj.optString("result").equals("1")) {
						Gson gson = new Gson();
						JSONArray arr = obj.getJSONArray("data");
						list = gson.fromJson(arr.toString(),
								new TypeToken<List<FXS_Group>>() {
								}.getType());
						// Each successful load installs a new MyAdapter, which also collapses any
						// expanded groups.
						adapter = new MyAdapter(list);
						mainlistview.setAdapter(adapter);
					}
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}
			};

			@Override
			public boolean isCanncel(String reqHost) {
				return false;
			}
		});

	}

	/**
	 *  ExpandableListView的Adapter
	 *
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		/**
		 * Groups; each group's getRetail() list holds its child distributors.
		 */
		private List<FXS_Group> list;
		private String ChildrenUrl;
		MyAdapter(List<FXS_Group> list){
			this.list = list;
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).getRetail()
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{
			list.get(groupPosition).getRetail().get(childPosition);
			ChildrenViewHolder childrenViewHolder;
			if (convertView == null) {
				childrenViewHolder = new ChildrenViewHolder();
				convertView = ( (LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.layout_children, null);
				childrenViewHolder.rlChildren = (RelativeLayout) convertView.findViewById(R.id.rl_children);
				childrenViewHolder.iv = (ImageView) convertView.findViewById(R.id.img);
				childrenViewHolder.tv = (TextView) convertView.findViewById(R.id.name);
				childrenViewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
				convertView.setTag(childrenViewHolder);
			} else {
				childrenViewHolder = (ChildrenViewHolder) convertView.getTag();
			}
			childrenViewHolder.tv.setText(list.get(groupPosition).getRetail()
					.get(childPosition).getShop_nickname());
			childrenViewHolder.phone.setText(list.get(groupPosition).getRetail()
					.get(childPosition).getShop_phone());
			String filename = list.get(groupPosition).getRetail()
					.get(childPosition).getFilename();
			String ext = list.get(groupPosition).getRetail()
					.get(childPosition).getExt();
			String url = list.get(groupPosition).getRetail()
					.get(childPosition).getUrl();
			String host =list.get(groupPosition).getURL();
			bitmapUtils.display(childrenViewHolder.iv, "http://"+host+"/weshop"
					+ url + filename + ext);
			// The row is tagged with its group position.
			childrenViewHolder.rlChildren.setTag(groupPosition);
			return convertView;
		}
		
		class ChildrenViewHolder {
			RelativeLayout rlChildren;
			ImageView iv;
			TextView tv;
			TextView phone;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).getRetail().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			ParentViewHolder parentViewHolder;
			if (convertView == null) {
				parentViewHolder = new ParentViewHolder();
				convertView = ((LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.layout_parent, null);
				parentViewHolder.ivTriangle = (ImageView) convertView
						.findViewById(R.id.iv_triangle);
				parentViewHolder.tvName = (TextView) convertView.findViewById(R.id.parent_textview);
				parentViewHolder.tvNubmer = (TextView) convertView
						.findViewById(R.id.parent_textview_nubmer);

				convertView.setTag(parentViewHolder);}else {
				parentViewHolder = (ParentViewHolder) convertView.getTag();
			}

			// The triangle points down when the group is expanded and right when it is collapsed.
			if (isExpanded) {
				parentViewHolder.ivTriangle.setImageResource(R.drawable.triangle_down);
			} else {
				parentViewHolder.ivTriangle.setImageResource(R.drawable.triangle_right);
			}
			parentViewHolder.tvName.setText(list.get(groupPosition).getName());
			// The number beside each group name is its child count.
			parentViewHolder.tvNubmer.setText(String.valueOf(getChildrenCount(groupPosition)));
			return convertView;
		}
		
		class ParentViewHolder {
			ImageView ivTriangle;
			TextView tvName;
			TextView tvNubmer;
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	/**
	 * 点击添加图标的点击事件
	 */
	@OnClick(R.id.add_layout)
	public void add_layout(View v) {
		// Opens the dialog for naming a new group.
		showFxsAddDialog();
	}

	/**
	 * 点击编辑管理的点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.ling_layout)
	public void editLayout(View v) {
		// Wraps the current group list under the key "list" in Map_XS_Group and passes it to
		// FXSGroupActivity. The list is null until the first getGroup response.
		Intent intent = new Intent();
		Map_XS_Group m = new Map_XS_Group();
		Map<String, List<FXS_Group>> map = new HashMap<String, List<FXS_Group>>();
		map.put("list", list);
		m.setMap(map);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bundle", m);
		intent.putExtras(bundle);
		intent.putExtra("title", "分组管理");
		intent.setClass(this, FXSGroupActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 显示dialog方法
	 */
	public void showFxsAddDialog() {
		View v = getLayoutInflater().inflate(R.layout.fxs_add_dialog, null);
		// This local dialog shadows the activity's progress dialog field.
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
		dialog.setContentView(v);
		dialog.getWindow().setGravity(Gravity.CENTER);
		final EditText name = (EditText) v.findViewById(R.id.name);
		RelativeLayout qd = (RelativeLayout) v.findViewById(R.id.qd_layout);
		RelativeLayout qx = (RelativeLayout) v.findViewById(R.id.qx_layout);
		qd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the entered text, even if it is empty, and closes the dialog without
				// waiting for the server.
				addGroup(name.getText().toString());
				dialog.dismiss();
			}
		});
		qx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 添加分组
	 */
	public void addGroup(String name) {
		// Creates a group. On success it calls getGroup to rebuild the expandable list.
		String url = "https://www.shop-api.example/weshop/index.php?g=AppInterface&m=Supply&a=addGroup";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("name", name);
		AUtils.post(url, params, new Callback() {
			@Override
			public void response(String reqHost, byte[] content) {
				try {
					String json = new String(content, "utf-8");
					JSONObject obj = new JSONObject(json);
					if (obj.optString("result").equals("1")) {
						Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT)
								.show();
						getGroup();
					} else {
						Toast.makeText(mContext, "添加失败!", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}
			};

			@Override
			public boolean isCanncel(String reqHost) {
				return false;
			}
		});
	}
	
	class GzwApplyAdapter extends BaseAdapter {
		private Context context;
		/**
		 * The same object as the activity's fxrList.
		 */
		private List<Fxr> data;
		private Typeface iconfont;
		/**
		 * Stored here, but getView reads WoshibossActivity.this.isDispose instead.
		 */
		private int isDispose; // 是否是已经进行了操作

		GzwApplyAdapter(Context context, List<Fxr> data, ListView apply_lv,
				int isDispose) {
			this.context = context;
			this.data = data;
			this.isDispose = isDispose;
			iconfont = Typeface.createFromAsset(context.getAssets(),
					"iconfont/iconfont.ttf");
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler vh;
			if (convertView == null) {
				vh = new ViewHodler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gzw_distributor_item, null);
				vh.up_down_icon = (TextView) convertView
						.findViewById(R.id.up_down_icon);
				vh.dis_item = (RelativeLayout) convertView
						.findViewById(R.id.dis_item);
				vh.hide_layout = (RelativeLayout) convertView
						.findViewById(R.id.dis_layout);
				vh.refuse = (Button) convertView.findViewById(R.id.red_ju);
				vh.cancel = (Button) convertView.findViewById(R.id.red_qx);
				vh.agree = (Button) convertView.findViewById(R.id.blue_ty);
				vh.recover = (Button) convertView.findViewById(R.id.blue_hf);
				vh.dis_item = (RelativeLayout) convertView
						.findViewById(R.id.dis_item);
				vh.dis_item_img = (ImageView) convertView
						.findViewById(R.id.dis_item_img);
				vh.dis_item_name = (TextView) convertView
						.findViewById(R.id.dis_item_name);
				vh.dis_item_phone = (TextView) convertView
						.findViewById(R.id.dis_item_phone);
				vh.dis_item_state = (TextView) convertView
						.findViewById(R.id.dis_item_state);
				vh.dis_item_time = (TextView) convertView
						.findViewById(R.id.dis_item_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
			}
			// The icon font is applied again on every bind, so recycled rows keep it.
			vh.up_down_icon.setTypeface(iconfont);

			String url1 = data.get(position).getSimpleShopInfo().getPortrait_img()
					.getUrl();
			String filename = data.get(position).getSimpleShopInfo()
					.getPortrait_img().getFilename();
			String ext = data.get(position).getSimpleShopInfo().getPortrait_img()
					.getExt();
			// The avatar address is a fixed host followed by the portrait's url, filename and ext.
			String url = "http://www.shop-api.example" + url1 + filename + ext;
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			vh.dis_item_img.setTag(url);
			// The default cover is set first, so a recycled row does not keep the previous avatar
			// while the new one loads.
			vh.dis_item_img.setImageResource(R.drawable.defaultcovers);
			if (vh.dis_item_img.getTag() != null
					&& vh.dis_item_img.getTag().equals(url) && url != null
					&& !url.equals("")) {
				bitmapUtils.display(vh.dis_item_img, url);
			} else {
				vh.dis_item_img.setImageDrawable(null);
			}
			vh.dis_item_name.setText(data.get(position).getSimpleShopInfo().getShop_name());

			String phone = data.get(position).getSimpleShopInfo().getShop_phone();
			// 手机号中间四位打码
			if (phone != null && phone.length() >= 11) {
				phone = phone.substring(0, 3) + "***" + phone.substring(7, 11);
			}
			vh.dis_item_phone.setText(phone);
			String status = data.get(position).getStatus();
			vh.dis_item_state.setText(status);

			String time_date = data.get(position).getSimpleShopInfo().getCreate_time();
			String time = GzwUtils.getDateToString(time_date);
			vh.dis_item_time.setText(time);

			// The status text chooses the buttons: approved shows cancel, rejected shows recover,
			// and applying shows refuse and agree. With the isDispose filter, value 1 shows only
			// applying rows, 2 only approved rows and 3 only rejected rows, while 0 shows all. Any
			// other status leaves the visibilities the recycled view already had.
			if (status != null && !status.equals("")) {
				if (status.equals("审批通过")) { // 审批通过的状态
					if (WoshibossActivity.this.isDispose == 1 || WoshibossActivity.this.isDispose == 3) {
						vh.dis_item.setVisibility(View.GONE);
					} else {
						vh.dis_item.setVisibility(View.VISIBLE);
						vh.cancel.setVisibility(View.VISIBLE);
						vh.refuse.setVisibility(View.GONE);
						vh.agree.setVisibility(View.GONE);
						vh.recover.setVisibility(View.GONE);
					}
				} else if (status.equals("未审批通过")) { // 审批不通过的状态
					if (WoshibossActivity.this.isDispose == 1 || WoshibossActivity.this.isDispose == 2) {
						vh.dis_item.setVisibility(View.GONE);
					} else {
						vh.dis_item.setVisibility(View.VISIBLE);
						vh.recover.setVisibility(View.VISIBLE);
						vh.refuse.setVisibility(View.GONE);
						vh.agree.setVisibility(View.GONE);
						vh.cancel.setVisibility(View.GONE);
					}
				} else if (status.equals("申请中")) { // 申请之中的状态
					if (WoshibossActivity.this.isDispose == 2 || WoshibossActivity.this.isDispose == 3) {
						vh.dis_item.setVisibility(View.GONE);
					} else {
						vh.dis_item.setVisibility(View.VISIBLE);
						vh.refuse.setVisibility(View.VISIBLE);
						vh.agree.setVisibility(View.VISIBLE);
						vh.cancel.setVisibility(View.GONE);
						vh.recover.setVisibility(View.GONE);
					}
				}
			}

			if (isOpen && open == position) {
				vh.hide_layout.setVisibility(View.VISIBLE);
			} else {
				vh.hide_layout.setVisibility(View.VISIBLE);
			}
			// Refuse and cancel send status 3, and agree and recover send status 2. The position
			// comes from the tags set just before the row is returned.
			vh.refuse.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					disposePort(position, 3);
				}
			});
			vh.agree.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					disposePort(position, 2);
				}
			});
			vh.cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					disposePort(position, 3);
					notifyDataSetChanged();
				}
			});
			vh.recover.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					disposePort(position, 2);
				}
			});

			vh.dis_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						int position = Integer.parseInt(v.getTag().toString());
						String dis_url = data.get(position).getSimpleShopInfo()
								.getShop_url(); // 获取url
						if (dis_url == null || dis_url.equals("")) {
							itemUrlDis = "http://www.qq.com/";
							ToastUtils.show(context, "店铺地址错误");
						} else {
							if (dis_url.startsWith("http")) {
								itemUrlDis = dis_url;
							} else {
								itemUrlDis = "http://" + dis_url;
							}
						}
						Intent intent = new Intent(context, OrderDetailActivity.class);
						intent.putExtra("url", itemUrlDis);
						intent.putExtra("title", "店铺详情");
						context.startActivity(intent);
					} catch (Exception e) {
						ToastUtils.show(mContext, "似乎～出错了");
					}
				}
			});

			vh.dis_item.setTag(position);
			vh.refuse.setTag(position);
			vh.cancel.setTag(position);
			vh.agree.setTag(position);
			vh.recover.setTag(position);
			return convertView;
		}

		/**
		 * Scratch field, overwritten on each shop click.
		 */
		private String itemUrlDis;

		class ViewHodler {
			RelativeLayout dis_item;
			ImageView dis_item_img;
			TextView dis_item_name;
			TextView dis_item_phone;
			TextView dis_item_state;
			TextView dis_item_time;
			TextView up_down_icon;
			Button refuse;
			Button recover;
			Button agree;
			Button cancel;
			ImageView up_view;
			RelativeLayout hide_layout;
			LinearLayout down_layout;
		}
	}

	/**
	 * 处理帐号申请
	 */
	public void disposePort(final int position, final int tag) {
		// Sends the application's id as contractId and tag as status, where 2 approves and 3
		// refuses or cancels. position must be a valid index in fxrList.
		String apply_id = fxrList.get(position).getId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("contractId", apply_id);
		params.put("status", "" + tag);
		params.put("keyword", search_commodity_layout.etInput.getText().toString());
		// Uses its own progress dialog, so it can run alongside the shared one that getRequestList
		// shows.
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
				mContext);
		dialog.setMessage("正在处理中···");
		dialog.show();
		AUtils.post("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=supply&a=dealRetailApply", params, new Callback() {

			@Override
			public void response(String reqHost, byte[] content) {
				String data;
				dialog.dismiss();
				try {
					data = new String(content, "utf-8");
					JSONObject obj = new JSONObject(data);
					// getString throws when result or msg is missing, and that JSONException is
					// caught below.
					if (obj.getString("result").equals("1")) {
						String msg = obj.getString("msg");
						isOpen = false;
						open = position;
						// Clears fxrList and requests pages 1 to num again, so the changed status
						// shows up in place. Each page's callback appends its rows.
						fxrList.clear();
						for (int i = 0; i < num; i++) {
							getRequestList(i + 1);
						}
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public boolean isCanncel(String reqHost) {
				return false;
			}
		});
	}

	@Override
	protected void onRestart() {
		// On returning to this activity, clears the goods list, requests every loaded page again
		// with the unfiltered type "0", and reloads the groups.
		pList.clear();
		for (int i = 0; i < num; i++) {
			setDisPort(i + 1,
					"0");
		}
		getGroup();
		super.onRestart();
	}

}
