/*
 * Shows the distribution products of one supplier in a paged, pull-to-refresh list and lets the
 * user apply for or cancel distribution of single items or of a multi-selection. Each page request
 * posts the token, page number, keyword and supply_id, then appends the parsed Canfx items to
 * canfxList and adds unselected entries to cmap. Selection state lives in two maps keyed by list
 * index: cmap holds 0 or 1 per row and changeCmap holds the selected items. After any successful
 * apply or cancel, the list is cleared and pages 1 to num are requested again.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.Canfx;
import com.callelio.store.entity.SimpleItemInfo;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.AUtils;
import com.callelio.store.view.XListView;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
 * 分销管理界面，我的分销
 */
public class FxProductManagerActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private Typeface iconfont;
	private List<Canfx> canfxList;
	/**
	 * Holds only the items parsed from the latest response; its size tells the loop after addAll
	 * which new indices need a cmap entry.
	 */
	private List<Canfx> canfxList1;// 分页获取数据进行临时保存
	private AllProductAdapter adapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Highest page requested so far, starting at 1; refreshes after apply or cancel re-request
	 * every page from 1 up to this value.
	 */
	private int num = 1;
	/**
	 * Item count reported by the server; load more stops when canfxList reaches this size.
	 */
	private int total = 0;// 商品总数
	/**
	 * Multi-select mode flag, toggled by mut_layout and read by getView to show or hide each row's
	 * check area.
	 */
	boolean flag = false;
	/**
	 * Set to 2 by a search so that refresh and load more resend the current keyword; at 0 they
	 * send an empty keyword.
	 */
	private int searchBS = 0;// 搜索标识，默认0未搜索；2、搜索显示结果；
	@ViewInject(R.id.list)
	private XListView listview;
	@ViewInject(R.id.checkAll_icon)
	private TextView checkAll_icon;// 全选
	@ViewInject(R.id.fx_icon)
	private TextView fx_icon;// 反选
	@ViewInject(R.id.bottom)
	private LinearLayout bottomLayout;// 底部
	@ViewInject(R.id.edit_name)
	private EditText searchValue;// 搜索

	/**
	 * Maps each list index to 0 for unselected or 1 for selected; getAllProductData adds a 0 for
	 * every new row, so keys run from 0 to size minus 1.
	 */
	private Map<Integer, Integer> cmap = new HashMap<>();// 存储选择索引
	/**
	 * Maps each selected index to its Canfx; the batch buttons read their item ids from these
	 * values.
	 */
	private Map<Integer, Canfx> changeCmap = new HashMap<>();// 存储修改商品

	/**
	 * Reused buffer of item ids for the batch requests; it is cleared before each use and after a
	 * successful batch call.
	 */
	private List<String> idList = null;

	private String supply_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fx_product_manager);
		ViewUtils.inject(this);
		init();
		// The first page is loaded only when supply_id is not null, not empty and not the literal
		// text "null".
		supply_id = getIntent().getStringExtra("supply_id");
		if (supply_id != null && !supply_id.equals("") && !supply_id.equals("null")) {
			getAllProductData(num + "", "", supply_id);
		}

		adapter = new AllProductAdapter();
		listview.setAdapter(adapter);
		// 条目点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position is one higher than the canfxList index, so position - 1 picks
                // the data item.
                String url = canfxList.get(position - 1).getSimpleItemInfo().getItemUrl();
                Intent browserIntent = new Intent();
                if(url != null && !url.equals("")){
                	if (!url.toString().startsWith("http")){
    	    			url = "http://" + url.toString();
    	    		}
                	browserIntent.setClass(mContext,OrderDetailActivity.class);
                }else{
                	browserIntent.setClass(mContext, RuntBuildingActivity.class);
                }
				browserIntent.putExtra("url", url.toString());
				browserIntent.putExtra("title", getResources().getString(R.string.title_product_detail));
				startActivity(browserIntent);
			}
		});

	}

	/**
	 * 启动详情页面
	 * 
	 * @param position
	 */
	private void startDetais(int position) {
		String url = canfxList.get(position - 1).getSimpleItemInfo()
				.getItemUrl();
		Intent browserIntent = new Intent();
        if(url != null && !url.equals("")){
        	if (url.toString().indexOf("http://") == -1){
    			url = "http://" + url.toString();
    		}
        	browserIntent.setClass(mContext,OrderDetailActivity.class);
        }else{
        	browserIntent.setClass(mContext, RuntBuildingActivity.class);
        }		browserIntent.putExtra("url", url.toString());
		browserIntent.putExtra("title", getResources().getString(R.string.title_product_detail));
		startActivity(browserIntent);
	}

	/**
	 * 初始化
	 */
	public void init() {
		bitmapUtils = new BitmapUtils(mContext);
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		checkAll_icon.setTypeface(iconfont);
		fx_icon.setTypeface(iconfont);
		canfxList = new ArrayList<Canfx>();
		// Enables pull-up loading; with the listener set here, pull gestures call onRefresh and
		// onLoadMore.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		idList = new ArrayList<>();

		// Used only to delay refresh and load more work, so init must run before any pull gesture.
		mHandler = new Handler();
	}

	private Handler mHandler;

	/**
	 * 多选按钮
	 * 
	 * @param v
	 */
	@OnClick(R.id.m_btn)
	public void mut_layout(View v) {
		// Each tap flips multi-select mode, showing or hiding the bottom batch bar, and redraws
		// rows so their check areas follow.
		if (!flag) {
			flag = true;
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			flag = false;
			bottomLayout.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 搜索按钮
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_search)
	public void btn_search(View v) {
		// Starting a search resets to page 1 and empties the list, which also makes
		// getAllProductData clear the selection.
		searchBS = 2;
		num = 1;
		canfxList.clear();
		getAllProductData(num + "", searchValue.getText().toString().trim(),supply_id);
	}

	/**
	 * 全选
	 * 
	 * @param v
	 */
	@OnClick(R.id.checkAll_layout)
	public void checkAllLayout(View v) {
		checkAll_icon.setText(R.string.check);
		fx_icon.setText(R.string.uncheck);
		// Relies on cmap keys being 0 to size minus 1, marking every loaded row as selected and
		// recording its item.
		for (int i = 0; i < cmap.size(); i++) {
			cmap.put(i, 1);
			changeCmap.put(i, canfxList.get(i));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 反选
	 * 
	 * @param v
	 */
	@OnClick(R.id.fx_layout)
	public void fxLayout(View v) {
		checkAll_icon.setText(R.string.uncheck);
		fx_icon.setText(R.string.check);
		// Flips each row: unselected rows become selected and are added to changeCmap; selected
		// ones are removed.
		for (int i = 0; i < cmap.size(); i++) {
			if (cmap.get(i) == 0) {
				cmap.put(i, 1);
				changeCmap.put(i, canfxList.get(i));
			} else {
				cmap.put(i, 0);
				changeCmap.remove(i);
			}
		}

		// If inverting left no unselected row, the icons switch to the all-selected state.
		if (!cmap.containsValue(0)) {
			checkAll_icon.setText(R.string.check);
			fx_icon.setText(R.string.uncheck);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	@OnClick(R.id.layout_back)
	public void back_layout(View v) {
		this.finish();
	}

	/**
	 * 取消分销
	 * 
	 * @param id
	 * @param shopId
	 */
	public void cancel(String id, String shopId) {
		// Cancels distribution of one item, sending both item_id and shop_id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("item_id", id);
		params.put("shop_id", shopId);
		AUtils.post(
				"https://api.example/weshop/index.php?s=AppInterface/Retail/cancelRetail",
				params, new AUtils.Callback() {

					@Override
					public void response(String url, byte[] bytes) {
						try {
							String json = new String(bytes, "utf-8");
							JSONObject obj = new JSONObject(json);
							if (obj.optString("result").equals("1")) {
								Toast.makeText(mContext, "取消成功！", Toast.LENGTH_LONG)
										.show();
								canfxList.clear();
								// With num = 3 this issues three requests for pages 1, 2 and 3;
								// each response appends its items to the emptied list.
								for (int i = 0; i < num; i++) {
									getAllProductData((i + 1) + "", "", supply_id);
								}
							} else {
								Toast.makeText(mContext, "取消失败！",
										Toast.LENGTH_LONG).show();
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public boolean isCanncel(String url) {
						return false;
					}
				});
	}

	/**
	 * 申请分销
	 * 
	 * @param id
	 */
	public void apply(String id) {
		// Applies for distribution of one item, sending its id under the key itemId.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("itemId", id);
		AUtils.post("https://api.example/weshop/index.php?g=AppInterface&m=retail&a=retailItem",
				params, new AUtils.Callback() {

					@Override
					public void response(String url, byte[] bytes) {
						try {
							String json = new String(bytes, "utf-8");
							JSONObject obj = new JSONObject(json);
							if (obj.optString("result").equals("1")) {
								Toast.makeText(mContext, "申请成功！", Toast.LENGTH_LONG)
										.show();
								canfxList.clear();
								for (int i = 0; i < num; i++) {
									getAllProductData((i + 1) + "", "",supply_id);
								}
							} else {
								Toast.makeText(mContext, "申请失败！",
										Toast.LENGTH_LONG).show();
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public boolean isCanncel(String url) {
						return false;
					}
				});
	}

	/**
	 * 获取所有分销商品
	 */
	public void getAllProductData(String number, String keyword,
			String supply_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("num", number);
		params.put("keyword", keyword);
		params.put("supply_id", supply_id);
		// An empty list means a fresh load, so old selections are dropped before the new items
		// arrive.
		if (canfxList.isEmpty()) {// 新的列表：清空选择
			cmap.clear();
			changeCmap.clear();
		}
		showProgressDialog(getResources().getString(R.string.loading_data));
		AUtils.post(
				"https://api.example/weshop/index.php?s=/AppInterface/Retail/get_retail_item",
				params, new AUtils.Callback() {

					@Override
					public void response(String url, byte[] bytes) {
						hideProgressDialog();
						try {
							String json = new String(bytes, "utf-8");
							JSONObject obj = new JSONObject(json);
							// Created on every response, so on a failed result it stays empty and
							// nothing is appended.
							canfxList1 = new ArrayList<Canfx>();
							if (obj.optString("result").equals("1")) {
								JSONArray arr = obj.getJSONObject("data")
										.getJSONArray("item_list");
								// The count comes as a string in data.count and is parsed into
								// total.
								total = Integer.parseInt(obj.getJSONObject(
										"data").getString("count"));
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj1 = arr.getJSONObject(i);
									Canfx canfx = new Canfx();
									canfx.setPurchasePrice(obj1.optString("purchasePrice"));
									canfx.setSuggestPrice(obj1.optString("suggestPrice"));
									canfx.setPrice_max(obj1.optString("price_max"));
									canfx.setPrice_min(obj1.optString("price_min"));
									canfx.setRetailStatus(obj1.optString("retailStatus"));
									JSONObject obj2 = obj1.getJSONObject("simpleItemInfo");
									SimpleItemInfo sii = new SimpleItemInfo();
									sii.setId(obj2.optString("id"));
									sii.setShopId(obj2.optString("shopId"));
									sii.setItemName(obj2.optString("itemName"));
									sii.setItemPortrait(obj2
											.optString("itemPortrait"));
									sii.setItemPrice(obj2.optString("itemPrice"));
									sii.setItemUrl(obj2.optString("itemUrl"));
									canfx.setSimpleItemInfo(sii);
									canfxList1.add(canfx);
								}
								canfxList.addAll(canfxList1);
                                // Adds a 0 entry for each newly appended index; e.g. with 10 items
                                // already loaded and 10 new ones, i runs from 20 - 10 = 10 to 19.
                                for (int i = canfxList.size() - canfxList1.size(); i <canfxList.size() ; i++) {
									cmap.put(i,0);
                                }
							}
							// Runs on both success and failure results so the list redraws with
							// the current data.
							adapter.notifyDataSetChanged();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public boolean isCanncel(String url) {
						return false;
					}
				});
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// After a 2 second delay, reloads page 1 with or without the search keyword depending on
		// searchBS.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				num = 1;
				canfxList.clear();
				if (searchBS == 0) {
					getAllProductData(num + "", "", supply_id);
				} else if (searchBS == 2) {
					getAllProductData(num + "", searchValue.getText()
							.toString().trim(), supply_id);
				}
				// Stops the refresh header right after the request is issued, without waiting for
				// the response.
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Does nothing while the list is empty; otherwise either reports the last page or
				// requests page num + 1.
				if (canfxList.size() != 0) {

					// E.g. total 20 with 20 items loaded shows the last-page toast and num is left
					// unchanged.
					if (total == canfxList.size()) {
						Toast.makeText(FxProductManagerActivity.this.getApplicationContext(), "已经是最后一页了", Toast.LENGTH_LONG).show();
					} else {
						num++;
						if (searchBS == 0) {
							getAllProductData(num + "", "", supply_id);
						} else if (searchBS == 2) {
							getAllProductData(num + "", searchValue.getText().toString().trim(), supply_id);
						}
					}
					onLoad();
				}
			}

		}, 2000);
	}

	/**
	 * 停止刷新和加载
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(SharedPreferencesUtil.readTime(this
				.getApplicationContext()));
	}

	/**
	 * 申请分销
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_apply)
	public void apply(View v) {
		// Collects ids only from selected items whose retailStatus is not "1", the status the rows
		// show as distributed.
		if (changeCmap.size() != 0) {
			idList.clear();
			Set<Integer> keys = changeCmap.keySet();
			if (keys != null) {
				for (Iterator<Integer> iterator = keys.iterator(); iterator
						.hasNext();) {
					Integer key = iterator.next();
					if(!changeCmap.get(key).getRetailStatus().equals("1")){
						idList.add(changeCmap.get(key).getSimpleItemInfo().getId());
					}
				}
			}
			if(idList.size()!=0){
				// Serializes the id strings as a JSON array, e.g. ["12","34"], sent as the ids
				// parameter.
				Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
						.create();
				String ids = gson.toJson(idList);
				mutApply(ids);
			}else{
				// Reached when every selected item already has retailStatus "1".
				Toast.makeText(mContext, "该商品已经分销过了！", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(mContext, "至少选择一个商品!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 取消分销
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_cancel)
	public void cancel(View v) {
		// Mirrors the batch apply but collects only selected items whose retailStatus is "1".
		if (changeCmap.size() != 0) {
			idList.clear();
			Set<Integer> keys = changeCmap.keySet();
			if (keys != null) {
				for (Iterator<Integer> iterator = keys.iterator(); iterator
						.hasNext();) {
					Integer key = iterator.next();
					if(changeCmap.get(key).getRetailStatus().equals("1")){
						idList.add(changeCmap.get(key).getSimpleItemInfo().getId());
					}
					
				}
			}
			if(idList.size() !=0){
				Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
						.create();
				String ids = gson.toJson(idList);
				mutCancel(ids);
			}else{
				// Reached when none of the selected items has retailStatus "1".
				Toast.makeText(mContext, "您还未分销，不能取消!", Toast.LENGTH_LONG).show();
			}
		
		} else {
			Toast.makeText(mContext, "至少选择一个商品!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 申请分销（批量的方法）
	 * 
	 * @param ids
	 */
	public void mutApply(String ids) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("ids", ids);
		AUtils.post("https://api.example/weshop/index.php?s=/AppInterface/Retail/batch_supply_items",
				params, new AUtils.Callback() {

					@Override
					public void response(String url, byte[] bytes) {
						try {
							String json = new String(bytes, "utf-8");
							JSONObject obj = new JSONObject(json);
							if (obj.optString("result").equals("1")) {
								Toast.makeText(mContext, "申请分销成功!",
										Toast.LENGTH_LONG).show();
								// On success the ids and selection are cleared before the list is
								// emptied and pages 1 to num are requested again.
								idList.clear();
								changeCmap.clear();
								canfxList.clear();
								for (int i = 0; i < num; i++) {
									
									getAllProductData((i + 1) + "", "", supply_id);
									// Resets the select-all icon once per requested page; the
									// repeated calls set the same text.
									checkAll_icon.setText(R.string.uncheck);
								}
							} else {
								Toast.makeText(mContext, "申请分销失败!",
										Toast.LENGTH_LONG).show();
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public boolean isCanncel(String url) {
						return false;
					}
				});
	}

	/**
	 * 取消分销（批量的方法）
	 * 
	 * @param ids
	 */
	public void mutCancel(String ids) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("ids", ids);
		AUtils.post(
				"https://api.example/weshop/index.php?s=/AppInterface/Retail/cancel_batch_supply_items",
				params, new AUtils.Callback() {
					@Override
					public void response(String url, byte[] bytes) {
						try {
							String json = new String(bytes, "utf-8");
							JSONObject obj = new JSONObject(json);
							if (obj.optString("result").equals("1")) {
								Toast.makeText(mContext, "取消分销成功!",
										Toast.LENGTH_LONG).show();
								// Same reload as the batch apply callback, with the select-all
								// icon reset once before the loop.
								checkAll_icon.setText(R.string.uncheck);
								idList.clear();
								changeCmap.clear();
								canfxList.clear();
								for (int i = 0; i < num; i++) {
									getAllProductData((i + 1) + "", "", supply_id);
								}
							} else {
								Toast.makeText(mContext, "取消分销失败!",
										Toast.LENGTH_LONG).show();
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public boolean isCanncel(String url) {
						return false;
					}
				});
	}

	/**
	 * Draws one row per entry of canfxList and reads cmap and flag for the check state, so both
	 * must hold an entry for every index before a redraw.
	 */
	class AllProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return canfxList.size();
		}

		@Override
		public Object getItem(int position) {
			return canfxList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row and binds its views once; recycled rows reuse the holder stored in
			// the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.myfx_item, null);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 选择图标
			viewHolder.check_icon.setTypeface(iconfont);
			if (flag) {
				viewHolder.check_layout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.check_layout.setVisibility(View.GONE);
			}
			// Looks up this row's selection by its index; entries are added as pages load, so each
			// shown row has one.
			if (cmap.get(position) == 0) {
				viewHolder.check_icon.setText(R.string.uncheck);
			} else {
				viewHolder.check_icon.setText(R.string.check);
			}
			
			viewHolder.name.setText(canfxList.get(position).getSimpleItemInfo()
					.getItemName());
			
			viewHolder.price.setText(canfxList.get(position)
					.getSimpleItemInfo().getItemPrice());
			bitmapUtils.display(viewHolder.img_goods, canfxList.get(position)
					.getSimpleItemInfo().getItemPortrait());
			
			//添加采购价、建议售价、价格区间；成功的前提是获取到值。
			viewHolder.caigou.setText("￥"+canfxList.get(position).getPurchasePrice());
			viewHolder.suggest.setText("￥"+canfxList.get(position).getSuggestPrice());
			viewHolder.qujian.setText("￥"+canfxList.get(position).getPrice_min()+"~"+canfxList.get(position).getPrice_max());

			// Status "1" shows the cancel label on yellow; any other status shows the apply label
			// on gray.
			if(canfxList.get(position).getRetailStatus().equals("1")){
				viewHolder.btn.setText("取消分销");
				viewHolder.btn.setBackgroundResource(R.drawable.btn_shape_yellow);
			}else{
				viewHolder.btn.setText("申请分销");
				viewHolder.btn.setBackgroundResource(R.drawable.btn_shape_gray);
			}
			final Button btn1 = viewHolder.btn;
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the row index from the tag at click time; the tag is set again on
					// every getView, so a recycled button gives its current row.
					int position = Integer.parseInt(v.getTag().toString());
					String id = canfxList.get(position).getSimpleItemInfo().getId();
					String shopId = canfxList.get(position).getSimpleItemInfo().getShopId();
					// The label set above from retailStatus decides whether this tap applies or
					// cancels.
					if (btn1.getText().equals("申请分销")) {
						apply(id);
					} else if (btn1.getText().equals("取消分销")) {
						cancel(id, shopId);
					}
				}
			});

			viewHolder.check_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Toggles this row's selection in both maps using the index stored in
							// the check area's tag.
							int index = Integer.parseInt(v.getTag().toString());
							if (cmap.get(index) == 0) {
								cmap.put(index, 1);
								changeCmap.put(index, canfxList.get(index));
							} else {
								cmap.put(index, 0);
								changeCmap.remove(index);
							}

							if (cmap.containsValue(0)) {
								checkAll_icon.setText(R.string.uncheck);
							}

							// A local flag, separate from the multi-select field, that ends up
							// true if any row is still unselected; when none is, the icons show
							// the all-selected state.
							boolean flag = false;
							for (int i = 0; i < cmap.size(); i++) {
								if (cmap.get(i) == 0) {
									flag = true;
								}
							}
							if (flag) {
								checkAll_icon.setText(R.string.uncheck);
							} else {
								checkAll_icon.setText(R.string.check);
								fx_icon.setText(R.string.uncheck);
							}
							notifyDataSetChanged();
						}
					});

			// Tags are set after the listeners so each click handler reads the position of the row
			// this view now shows.
			viewHolder.btn.setTag(position);
			viewHolder.check_layout.setTag(position);
			viewHolder.check_icon.setTag(position);
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.son)
			RelativeLayout rlSon;
			@ViewInject(R.id.lin_right)
			RelativeLayout lin_right;
			@ViewInject(R.id.ll_prices)
			LinearLayout llPrices;
			@ViewInject(R.id.price)
			TextView price;
			@ViewInject(R.id.caigou)
			TextView caigou;
			@ViewInject(R.id.suggest)
			TextView suggest;
			@ViewInject(R.id.qujian)
			TextView qujian;

			@ViewInject(R.id.img_goods)
			ImageView img_goods;
			@ViewInject(R.id.name)
			TextView name;
			@ViewInject(R.id.btn)
			Button btn;
			@ViewInject(R.id.check_icon)
			TextView check_icon;
			@ViewInject(R.id.check_layout)
			RelativeLayout check_layout;
		}
	}
}
