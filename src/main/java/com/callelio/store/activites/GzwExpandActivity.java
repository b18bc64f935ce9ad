/*
 * Shows a merchant's goods in two tabs, all goods with their commission settings and promoted
 * goods, and lets the merchant set or cancel commission ratios. Each request method shows the
 * shared progress dialog, POSTs a form map from a new thread, parses the reply with GzwParse and
 * posts view updates back through a main-thread Handler; the first parsed entry carries result and
 * msg. The params field decides what the next all-goods refresh sends. The isCommission, selected,
 * clickPostion and isAll fields are shared by the activity, the ratio dialog and the row adapter.
 * A successful set or cancel re-fetches the all-goods list.
 */
package com.callelio.store.activites;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.GzwPercentDialog;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.tool.ImageLoader;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//拓展
public class GzwExpandActivity extends BaseActivity {
	
	private LinearLayout expand_layout;
	private LinearLayout spreader_layout;
	private ListView expand_lv;
	private ListView spreader_lv;
	private GzwExpandAdapter expand_adapter;
	private GzwSpreaderAdapter spreader_adapter;
	private Button expand_botton1;
	private Button expand_botton2;
	private Button expand_botton3;
	private Button all_goods_no;
	private Button not_deduct_no;
	private Button have_deduct_no;
	/**
	 * Counters shown on the three filter buttons; setGoodsCount recomputes all three on each
	 * refresh.
	 */
	private int count;
	private int noCommission_count;
	private int commission_count;
	private Button button1;
	private Button button2;
	private RuntCustomProgressDialog dialog;
	private List<Map<String,Object>> expand_list;
	private List<Map<String,Object>> spreader_list;
	/**
	 * Request map shared by the search box, the filter buttons and the tab switch; whoever
	 * replaced it last decides what allGoodsPort sends next.
	 */
	private Map<String,String> params;
	private LinearLayout nothing_layout;
	/**
	 * 0 shows every row, 1 hides rows whose commission is already set, 2 hides rows whose
	 * commission is not set; the adapter applies it row by row in getView.
	 */
	private int isCommission;
	private Button expand_sousuo;
	private EditText mygoods_keyword;
	private Button expand_divide;
	private EditText proportion_start;
	private EditText proportion_end;
	private EditText price_start;
	private EditText price_end;
	private EditText goods_name;
	private Button goods_search;
	/**
	 * Row index the single-item ratio dialog works on; it must index the current expand_list when
	 * the confirm button runs.
	 */
	private int clickPostion;
	/**
	 * Created during construction on the main thread, so runnables that worker threads post here
	 * touch views on the main thread.
	 */
	private Handler handler = new Handler();
	/**
	 * True when the ratio dialog applies to every item, false when it applies only to the
	 * clickPostion row.
	 */
	private boolean isAll=false;
	/**
	 * Index of the row whose action bar is expanded, or -1 when none is; tapping the same row
	 * again toggles it back to -1.
	 */
	private int selected = -1;
	private String itemUrl;
	private String othersItemUrl;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.gzw_expand);
		
		//始终隐藏软键盘
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setTitleBar(100);
		
		//初始化,默认点击全部商品
		params = new HashMap<String,String>();
		// The first load sends only the token and a null keyword, so the server returns the
		// unfiltered list.
		params.put("token", GzwUtils.getToken(mContext));
		params.put("keyword", null);
		
		//加载框
		dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");
		
		nothing_layout = (LinearLayout) findViewById(R.id.expand_nothing_layout);
		
		//全部商品列表
		expand_lv = (ListView) findViewById(R.id.expand_lv);
		
		//推广商品列表
		spreader_lv = (ListView) findViewById(R.id.spreader_lv);
		
		//全部商品
		expand_botton1 = (Button) findViewById(R.id.all_goods);
		//没设置佣金
		expand_botton2 = (Button) findViewById(R.id.not_deduct);
		//已设置佣金
		expand_botton3 = (Button) findViewById(R.id.have_deduct);
		//设置默认全部商品按钮颜色
        setTextColor(expand_botton1,expand_botton2,expand_botton3);
		
		//全部商品数量
		all_goods_no = (Button) findViewById(R.id.all_goods_no);
		//没设置佣金个数
		not_deduct_no = (Button) findViewById(R.id.not_deduct_no);
		//已设置　佣金个数
		have_deduct_no = (Button) findViewById(R.id.have_deduct_no);
		
		//全部商品
		button1 = (Button) findViewById(R.id.expand_but1);
		//推广商品
		button2 = (Button) findViewById(R.id.expand_but2);

		//全部商品界面，一键设置所有商品佣金比例
		expand_divide = (Button) findViewById(R.id.expand_divide);
		
		//输入比例
		proportion_start = (EditText) findViewById(R.id.proportion_start);
		//输入比例
		proportion_end = (EditText) findViewById(R.id.proportion_end);
		//输入价格
		price_start = (EditText) findViewById(R.id.price_start);
		//输入价格 
		price_end = (EditText) findViewById(R.id.price_end);
		//输入商品名称
		goods_name = (EditText) findViewById(R.id.goods_name);
		//商品搜索
		goods_search = (Button) findViewById(R.id.goods_search);
		goods_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String commissionRatioMin= proportion_start.getText().toString();
				String commissionRatioMax= proportion_end.getText().toString();
				String itemPriceMin= price_start.getText().toString();
				String itemPriceMax= price_end.getText().toString();
				String itemName= goods_name.getText().toString();
				//组装数据
				params = new HashMap<String,String>();
				params.put("token", GzwUtils.getToken(mContext));
				params.put("commissionRatioMin", commissionRatioMin);
				params.put("commissionRatioMax", commissionRatioMax);
				params.put("itemPriceMin", itemPriceMin);
				params.put("itemPriceMax", itemPriceMax);
				params.put("itemName", itemName);
				//查询按钮点击后带出推广商品
				commissionListPort(params);
			}
		});
		
		//两按钮layout
		expand_layout = (LinearLayout) findViewById(R.id.expand_layout1);
		spreader_layout = (LinearLayout) findViewById(R.id.spreader_layout);
		
		expand_divide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set before the dialog opens because the dialog's cancel and confirm buttons read
				// it to choose the whole-catalogue path.
				isAll=true;
				//一键设置所有商品佣金比例
				GzwExpandDialog dialog = new GzwExpandDialog(mContext, R.style.dialog);
				dialog.show();
				//设置背景图片
				expand_divide.setBackgroundResource(R.drawable.expand_anniu_dian);
				
			}
		});
		
		//我的商品搜索框
		mygoods_keyword = (EditText) findViewById(R.id.mygoods_keyword);
		//我的商品搜索按钮
		expand_sousuo = (Button) findViewById(R.id.expand_sousuo);
		expand_sousuo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取输入的值 
				String keyword = mygoods_keyword.getText().toString();
				// Adds to whatever map params currently holds, so filter entries from an earlier
				// goods search stay in the request.
				params.put("token", GzwUtils.getToken(mContext));
				params.put("keyword", keyword);
				// An empty keyword only shows a toast and sends no request.
				if (!keyword.equals("") && keyword != null) {
					//点击后接口获取返回值
					allGoodsPort(params);
				} else {
					Toast.makeText(mContext, "关键字不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//默认让页面一加载出来就出现所有商品
		allGoodsPort(params);
		
	}
	
	//动态设置textcolor
	public void setTextColor(TextView tv1,TextView tv2,TextView tv3){
		// The first argument is the selected button and turns red; callers always pass the clicked
		// button first.
		tv1.setTextColor(Color.RED);
		tv2.setTextColor(Color.WHITE);
		tv3.setTextColor(Color.WHITE);
	}
	
	//三个商品方法点击事件
	public void isClick(View v){
		// All three filters re-fetch the same list; filtering happens in the adapter, which hides
		// rows that do not match isCommission instead of removing them, so the counters still
		// cover the whole list.
		switch (v.getId()) {
		case R.id.all_goods:
			// 0：商品全部,1：未设佣金,2:已设佣金
			//对textview设置字体颜色，点击后变红色
			setTextColor(expand_botton1,expand_botton2,expand_botton3);
			isCommission=0;
			allGoodsPort(params);
			break;
		case R.id.not_deduct:
			// 未设置佣金的商品数
			isCommission = 1;
			setTextColor(expand_botton2,expand_botton1,expand_botton3);
			allGoodsPort(params);
			break;
		case R.id.have_deduct:
			// 已设置佣金的商品数
			isCommission = 2;
			setTextColor(expand_botton3,expand_botton2,expand_botton1);
			allGoodsPort(params);
			break;
		}
		
	}
	
	//选择全部商品,推广商品方法点击事件
	public void expandClick(View v){
		// Switching tabs shows one content layout, hides the other and rebuilds params with only
		// the token, which drops any earlier search filter.
		switch (v.getId()) {
		//全部商品
		case R.id.expand_but1:
			setBackground(button1, button2);
			//内容布局设置gone 还是visiable
			expand_layout.setVisibility(View.VISIBLE);
			spreader_layout.setVisibility(View.GONE);
			//全部商品接口调用
			params = new HashMap<String,String>();
			params.put("token", GzwUtils.getToken(mContext));
			params.put("keyword", null);
			allGoodsPort(params);
			break;
		//推广商品
		case R.id.expand_but2:
			setBackground(button2, button1);
			spreader_layout.setVisibility(View.VISIBLE);
			expand_layout.setVisibility(View.GONE);
			//佣金接口设置
			params = new HashMap<String, String>();
			params.put("token", GzwUtils.getToken(mContext));
			commissionListPort(params);
			break;
		}
	}
	
	//单选按钮选择设置背景
	public void setBackground(Button checkedBut,Button uncheckedBut){
		// The checked button gets the slider drawable with white text and the other becomes plain
		// white with black text.
		checkedBut.setBackgroundResource(R.drawable.expand_huadongkuao);
		checkedBut.setTextColor(Color.WHITE);
		uncheckedBut.setBackgroundColor(Color.WHITE);
		uncheckedBut.setTextColor(Color.BLACK);
	}
	
	//所有商品价格比例接口
	public void allGoodsPort(final Map<String,String> params){
		// Shows the loading dialog, then fetches on a new thread; every branch below dismisses it
		// before reporting.
		dialog.show();
		new Thread(){
			public void run() {
				String allGoods = GzwHttpUtils.submitPostData("https://shop.example/weshop/index.php?g=AppInterface&m=Commission&a=getItemList", params, "utf-8");
				// A looper is prepared because Toasts are created on this worker thread.
				Looper.prepare();
				// A reply that does not start with "{" is treated as a network failure.
				if (allGoods.startsWith("{")) {
					//隐藏掉加载框
					dialog.dismiss();
					//解析数据返回
					expand_list = GzwParse.allGoodsParse(allGoods);
					// The parsed list's first entry holds the server's result code and message.
					final int result = (Integer) expand_list.get(0).get("result");
					String msg = (String) expand_list.get(0).get("msg");
					// 1返回商品列表
					if (result == 1) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								//将nothing_layout隐藏，展示商品列表
								expand_lv.setVisibility(View.VISIBLE);
								nothing_layout.setVisibility(View.GONE);
								
								//设置适配器
								expand_adapter = new GzwExpandAdapter(expand_list, expand_lv);
								expand_lv.setAdapter(expand_adapter);
								//动态设置商品个数
								setGoodsCount(result);
							}
						});
						
					} else {
						//提示msg
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								//将商品列表隐藏，展示nothing_layout
								expand_lv.setVisibility(View.GONE);
								nothing_layout.setVisibility(View.VISIBLE);
								setGoodsCount(result);
							}
						});
					}
				} else {
					dialog.dismiss();
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
					//将商品列表隐藏，展示nothing_layout
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							//将商品列表隐藏，展示nothing_layout
							expand_lv.setVisibility(View.GONE);
							nothing_layout.setVisibility(View.VISIBLE);
						}
					});
				}
				// quitSafely is requested before loop, so loop handles what is already queued on
				// this thread (the Toast) and then returns, and the thread ends instead of
				// blocking.
				Looper.myLooper().quitSafely();
				Looper.loop();
			};
		}.start();
		
	}
	
	/**
	 * 	动态设置商品个数
	 * @param result 
	 */
	public void setGoodsCount(int result){
		//计数清零
		noCommission_count=0;
		commission_count=0;
		//设置全部商品的个数
		count = expand_list.size();
		//result不为1时，默认全部设置为0
		if (result == 1) {
			//从集合中获取
			for (int i = 0; i < expand_list.size(); i++) {
				// Only the exact string "是" counts as set; any other status counts as unset.
				if (expand_list.get(i).get("commissionStatus").toString().equals("是")) {
					commission_count++;
				} else {
					noCommission_count++;
				}
			}
			all_goods_no.setText(String.valueOf(count));
			not_deduct_no.setText(String.valueOf(noCommission_count));
			have_deduct_no.setText(String.valueOf(commission_count));
		}else {
			all_goods_no.setText("0");
			not_deduct_no.setText("0");
			have_deduct_no.setText("0");
		}
	}
	
	/**
	 * 推广商品，商户已设置过价格比例的列表
	 */
	public void commissionListPort(final Map<String, String> params){
		//显示加载框
		dialog.show();
		new Thread(){
			@Override
			public void run() {
				String commission_data = GzwHttpUtils.submitPostData("https://shop.example/weshop/index.php?g=AppInterface&m=Commission&a=getCommissionItemList", params, "utf-8");
				Looper.prepare();
				if (commission_data.startsWith("{")) {
					//加载调接口隐藏
					dialog.dismiss();
					spreader_list = GzwParse.getCommissionListParse(commission_data);
					final int result = (Integer) spreader_list.get(0).get("result");
					String msg = (String) spreader_list.get(0).get("msg");
					// 1返回商品列表
					if (result == 1) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								//将nothing_layout隐藏，展示商品列表
								spreader_lv.setVisibility(View.VISIBLE);
								nothing_layout.setVisibility(View.GONE);
								
								//设置适配器
								spreader_adapter = new GzwSpreaderAdapter(spreader_list);
								spreader_lv.setAdapter(spreader_adapter);
							}
						});
						
					} else {
						//提示msg
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								//将商品列表隐藏，展示nothing_layout
								spreader_lv.setVisibility(View.GONE);
								nothing_layout.setVisibility(View.VISIBLE);
							}
						});
					}
				} else {
					dialog.dismiss();
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
					//将商品列表隐藏，展示nothing_layout
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							//将商品列表隐藏，展示nothing_layout
							spreader_lv.setVisibility(View.GONE);
							nothing_layout.setVisibility(View.VISIBLE);
						}
					});
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}
	
	/**
	 * Ratio picker dialog: the drop-down opens GzwPercentDialog, and confirm sends btnPercent's
	 * text as the ratio, either for every item or for the clickPostion row.
	 */
	public class GzwExpandDialog extends Dialog {

		private LinearLayout btnXiala;
		private TextView btnPercent;
		private Context context;
		private Button expand_qx;
		private Button expand_qd;
		private String percent;
		private RuntCustomProgressDialog dialog;
		
		//修改后刷新,handler有消息时才去更新数据
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					allGoodsPort(params);
					if (expand_adapter != null) expand_adapter.notifyDataSetChanged();
					break;
				case 2:
					if (selected == clickPostion) {
						selected=-1;
					}else {
						selected = clickPostion;
					}
					allGoodsPort(params);
					expand_adapter.notifyDataSetChanged();
					break;
				}
			};
		};		

		public GzwExpandDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
			setContentView(R.layout.gzw_expand_dialog);
			btnXiala = (LinearLayout) findViewById(R.id.bili_xl);
			//百分比显示textview
			btnPercent = (TextView) findViewById(R.id.bili_xs);
			expand_qx = (Button) findViewById(R.id.expand_qx);
			expand_qd = (Button) findViewById(R.id.expand_qd);
			btnXiala.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// btnPercent is handed to the percent dialog; its text is what the confirm
					// button later reads as the ratio.
					GzwPercentDialog pd = new GzwPercentDialog(context, R.style.gzwDialogTheme, btnPercent);
					pd.setCancelable(false);
					pd.show();
				}
			});
			expand_qx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// On cancel, the bulk path restores the default background; the single-item
					// path toggles selected against clickPostion, so the row opened from becomes
					// selected if it was not, and deselected if it was.
					if (isAll) {
						expand_divide
								.setBackgroundResource(R.drawable.expand_anniu_moren);
					}else {
						if (selected == clickPostion) {
							selected=-1;
						}else {
							selected = clickPostion;
						}
					}
					//取消
					if (expand_adapter != null) expand_adapter.notifyDataSetChanged();
					dismiss();
				}
			});
			expand_qd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Whatever text btnPercent shows at confirm time is sent as the ratio, with no
					// numeric check here.
					percent = btnPercent.getText().toString();
					
					//当isAll为false时，单个调设置接口
					if(isAll){
						Map<String,String> params = new HashMap<String,String>();
						params.put("token", GzwUtils.getToken(context));
						// The whole-catalogue request uses itemId "0" instead of a real goods id.
						params.put("itemId", "0");
						params.put("commissionRatio", percent);
						setPercentPort(params,true);
						//设置默认图片
						expand_divide.setBackgroundResource(R.drawable.expand_anniu_moren);
					}else {
						// The goods id is looked up by clickPostion in the current expand_list.
						String goods_id = expand_list.get(clickPostion).get("goods_id").toString();
						Map<String,String> params = new HashMap<String,String>();
						params.put("token", GzwUtils.getToken(context));
						params.put("itemId", goods_id);
						params.put("commissionRatio", percent);
						setPercentPort(params,false);
					}
					//点击之后adapter通知更新数据
					if (expand_adapter != null) expand_adapter.notifyDataSetChanged();
					dismiss();
				}
			});

		}

		/**
		 * 设置商品的比例
		 * isAll : true,一键设置所有商品的比例
		 * isAll : false,单个设置商品的比例
		 */
		
		public void setPercentPort(final Map<String,String> params,final boolean isAll){
			
			// Its isAll parameter shadows the activity field and only picks message 1 or 2.
			final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(context);
			dialog.setMessage("正在修改中···");
			new Thread(){
				@Override
				public void run() {
				String set_data = GzwHttpUtils.submitPostData("https://shop.example/weshop/index.php?g=AppInterface&m=Commission&a=setCommissionRatio", params, "utf-8");
				Looper.prepare();
				if (set_data.startsWith("{")) {
					dialog.dismiss();
					// On result 1 a message goes to the dialog's handler, and the toast is shown
					// on this worker thread through its prepared looper.
					List<Map<String,Object>> data = GzwParse.parse(set_data);
					final int result = (Integer) data.get(0).get("result");
					final String msg = (String) data.get(0).get("msg");
					if (result == 1) {   
						if (isAll) {
							//发送消息通知数据刷新
							Message message = new Message();
							message.what=1;
							handler.sendMessage(message);
							Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
						}else {
							//发送消息通知数据刷新
							Message message = new Message();
							message.what=2;
							handler.sendMessage(message);
							Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dialog.dismiss();
					Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
				};
			}.start();
		}

	}

	/**
	 * Row adapter for the all-goods list; it reads the activity's isCommission and selected to
	 * decide which rows and action bars show.
	 */
	public class GzwExpandAdapter extends BaseAdapter {

		private List<Map<String, Object>> expand_list;

		public GzwExpandAdapter() {
			super();
		}

		GzwExpandAdapter(List<Map<String, Object>> expand_list,ListView lv) {
			super();
			this.expand_list = expand_list;
		}

		@Override
		public int getCount() {
			return expand_list.size();
		}

		@Override
		public Object getItem(int position) {
			return expand_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through a view holder stored in the tag, so every field below must
			// be reset for each position.
			ViewHodler vh;
			
			if (convertView == null) {
				vh = new ViewHodler();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.gzw_expand_item, null);
				vh.expand_item = (RelativeLayout) convertView.findViewById(R.id.expand_item);
				vh.expand_layout = (RelativeLayout) convertView.findViewById(R.id.expand_layout);
				vh.expand_img = (ImageView) convertView.findViewById(R.id.expand_img);
				vh.expand_name = (Button) convertView.findViewById(R.id.expand_name);
				vh.expand_price = (TextView) convertView.findViewById(R.id.expand_price);
				vh.expand_bili = (TextView) convertView.findViewById(R.id.expand_bili);
				vh.expand_store = (TextView) convertView.findViewById(R.id.expand_store);
				vh.expand_type = (TextView) convertView.findViewById(R.id.expand_type);
				vh.button1 = (Button) convertView.findViewById(R.id.ex_item_but1);
				vh.button2 = (Button) convertView.findViewById(R.id.ex_item_but2);
				//佣金比例下边那个布局
				vh.ex_item_layout3 = (LinearLayout) convertView.findViewById(R.id.ex_item_layout3);
				vh.ex_item_iv = (Button) convertView.findViewById(R.id.ex_item_iv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
			}
			
			//加载网络图片
			String url = expand_list.get(position).get("itemPortrait").toString();
			// The tag is set to the URL just before the check, so the check reduces to whether the
			// URL is non-empty; non-empty URLs load over the default cover.
			vh.expand_img.setTag(url);
			vh.expand_img.setImageResource(R.drawable.defaultcovers);
			
			ImageLoader mImageLoader = new ImageLoader();
			if (vh.expand_img.getTag() != null && vh.expand_img.getTag().equals(url) && !"".equals(url)) {
				mImageLoader.getBitmap(mContext, vh.expand_img, null, url,0, false, false);
			} else {
				vh.expand_img.setImageDrawable(null);
			}
			
			//商品名称
			vh.expand_name.setText(expand_list.get(position).get("itemName").toString());
			//商品价格
			vh.expand_price.setText("￥"+expand_list.get(position).get("itemPrice").toString()+"元");
			//商品佣金比例
			vh.expand_bili.setText(expand_list.get(position).get("commissionRatio").toString());
			//商品库存
			vh.expand_store.setText(expand_list.get(position).get("itemStore").toString());
			//是否佣金
			String status = expand_list.get(position).get("commissionStatus").toString();
			vh.expand_type.setText(status);
			// Example: with isCommission 1, a row marked "是" is hidden; with isCommission 2, a row
			// not marked "是" is hidden; with 0 every row shows.
			if (status.equals("是")) {
				if (isCommission==1) {
					vh.expand_layout.setVisibility(View.GONE);
				}else {
					vh.expand_layout.setVisibility(View.VISIBLE);
				}
			}else {
				if (isCommission==2) {
					vh.expand_layout.setVisibility(View.GONE);
				}else {
					vh.expand_layout.setVisibility(View.VISIBLE);
				}
			}
			// Only the selected row shows its action bar, and the arrow drawable follows that
			// state.
			if (selected == position) {
				vh.ex_item_layout3.setVisibility(View.VISIBLE);
				vh.ex_item_iv.setBackgroundResource(R.drawable.shang_moren);
			}else {
				vh.ex_item_layout3.setVisibility(View.GONE);
				vh.ex_item_iv.setBackgroundResource(R.drawable.xia_dianji);
			}
			
			//显示隐藏layout3那个部分中的按钮
			vh.ex_item_iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Position comes from the view tag set at the end of getView, so a recycled
					// row reports its current position.
					int position = Integer.parseInt(v.getTag().toString());
					if (selected == position) {
						selected=-1;
					}else {
						selected = position;
					}
					notifyDataSetChanged();
					
				}
			});
			vh.button1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles selected, then cancels this item's commission setting on a worker
					// thread.
					int position = Integer.parseInt(v.getTag().toString());
					if (selected == position) {
						selected=-1;
					}else {
						selected = position;
					}
					String goods_id = expand_list.get(position).get("goods_id").toString();
					// The same map (token and itemId) is later passed to allGoodsPort for the
					// refresh after a successful cancel.
					final Map<String,String> params = new HashMap<String,String>();
					params.put("token", GzwUtils.getToken(mContext));
					params.put("itemId", goods_id);
					//删除此商品分佣金设置
					dialog.setMessage("正在修改中···");
					new Thread(){
						public void run() {
							//走接口
							String cancel_data = GzwHttpUtils.submitPostData("https://shop.example/weshop/index.php?g=AppInterface&m=Commission&a=cancelCommissionRatio", params, "utf-8");
							Looper.prepare();
							if (cancel_data.startsWith("{")) {
								dialog.dismiss();
								List<Map<String,Object>> data = GzwParse.parse(cancel_data);
								final int result = (Integer) data.get(0).get("result");
								String msg = (String) data.get(0).get("msg");
								if (result == 1) {
									//更新数据
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											allGoodsPort(params);
											notifyDataSetChanged();
										}
									});
									Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
								}
							} else {
								dialog.dismiss();
								Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
							}
							Looper.myLooper().quitSafely();
							Looper.loop();
						};
					}.start();
				}
			});
			vh.button2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isAll and clickPostion are assigned after show, which works because the
					// dialog reads them only when one of its buttons is pressed.
					int position = Integer.parseInt(v.getTag().toString());
					GzwExpandDialog dialog = new GzwExpandDialog(mContext, R.style.dialog);
					dialog.show();
					isAll=false;
					clickPostion=position;
				}
			});
			vh.expand_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int detail_position = Integer.parseInt(v.getTag().toString());
					//去商品详情页
					String goods_url = expand_list.get(detail_position).get("itemUrl").toString();
					if (goods_url != null && !goods_url.equals("")) {
						if (goods_url.startsWith("http")) {
							itemUrl = goods_url;
						}else {
							itemUrl = "http://"+goods_url;
						}
					}else {
						itemUrl = "http://www.qq.com/";
						Toast.makeText(mContext, "获取不到链接", Toast.LENGTH_SHORT).show();
					}
					Intent intent = new Intent(mContext, OrderDetailActivity.class);
					intent.putExtra("url", itemUrl);
					intent.putExtra("title", "商品详情");
					startActivity(intent);
					
				}
			});
			
			// Tags are set for every bind, including recycled views, so the click listeners above
			// always read the row's current position.
			vh.expand_item.setTag(position);
			vh.ex_item_iv.setTag(position);
			vh.button1.setTag(position);
			vh.button2.setTag(position);
			
			return convertView;
		}
		
		/**
		 * Holds the row's views so recycled rows skip findViewById.
		 */
		class ViewHodler {
			RelativeLayout expand_item;
			RelativeLayout expand_layout;
			ImageView expand_img;
			TextView expand_bili;
			Button expand_name;
			TextView expand_price;
			TextView expand_store;
			TextView expand_type;
			Button button1;
			Button button2;
			LinearLayout ex_item_layout3;
			Button ex_item_iv;
		}

	}
	/**
	 * Row adapter for the promoted list, with detail and share actions for each row.
	 */
	public class GzwSpreaderAdapter extends BaseAdapter {

		private List<Map<String, Object>> spreader_list;
		/**
		 * Kept as a field rather than a local; each getView call reassigns it before use.
		 */
		ViewHodler vh;
		
		GzwSpreaderAdapter(List<Map<String, Object>> spreader_list) {
			super();
			this.spreader_list = spreader_list;
		}

		@Override
		public int getCount() {
			return spreader_list.size();
		}

		@Override
		public Object getItem(int position) {
			return spreader_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				vh = new ViewHodler();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.gzw_spreader_item,
						null);
				vh.spreader_item_img = (ImageView) convertView.findViewById(R.id.spreader_item_img);
				vh.spreader_item_price = (TextView) convertView.findViewById(R.id.spreader_item_price);
				vh.spreader_item_bili = (TextView) convertView.findViewById(R.id.spreader_item_bili);
				vh.spreader_item_name = (Button) convertView.findViewById(R.id.spreader_item_name);
				vh.spreader_item_look = (Button) convertView.findViewById(R.id.spreader_item_look);
				vh.spreader_item_share = (Button) convertView.findViewById(R.id.spreader_item_share);
				convertView.setTag(vh);
		} else {
				vh = (ViewHodler) convertView.getTag();
		}
			//加载网络图片
			String url = spreader_list.get(position).get("itemPortrait").toString();
			vh.spreader_item_img.setTag(url);
			vh.spreader_item_img.setImageResource(R.drawable.defaultcovers);
			ImageLoader mImageLoader = new ImageLoader();
			// As in the all-goods adapter, the tag has just been set to the URL, so the image
			// loads whenever the URL is non-empty.
			if (vh.spreader_item_img.getTag() != null && vh.spreader_item_img.getTag().equals(url) && url !=null && !url.equals("")) {
				mImageLoader.getBitmap(mContext, vh.spreader_item_img, null, url,0, false, false);
			} else {
				vh.spreader_item_img.setImageDrawable(null);
			}
			
			vh.spreader_item_name.setText(spreader_list.get(position).get("itemName").toString());
			vh.spreader_item_price.setText("￥"+spreader_list.get(position).get("itemPrice").toString()+"元");
			vh.spreader_item_bili.setText(spreader_list.get(position).get("commissionRatio").toString());
			
			//分销平台分享设置
			vh.spreader_item_share.setTag(position);
			vh.spreader_item_share.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					String title = spreader_list.get(position).get("shopName").toString();
					String content = spreader_list.get(position).get("itemName").toString();
					String img_path = spreader_list.get(position).get("itemPortrait").toString();
					String shop_addr = spreader_list.get(position).get("itemUrl").toString();
					shop_addr = shop_addr.startsWith("http") ? shop_addr : "http://"+shop_addr;
					Map<String, String> share_param = new HashMap<String, String>();
					share_param.put("title", title);
					share_param.put("content", content);
					share_param.put("img", img_path);
					share_param.put("imgs", img_path);
					if (shop_addr !=null && !shop_addr.equals("")) {
						share_param.put("url", shop_addr);
					}
					showShareDialog(share_param);
				}
			});
			
			vh.spreader_item_look.setTag(position);
			vh.spreader_item_look.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// Uses the same URL rules as the all-goods detail click but stores the result
					// in othersItemUrl.
					int spreader_detail_pos = Integer.parseInt(v.getTag().toString());
					//去商品详情页
					String goods_url = spreader_list.get(spreader_detail_pos).get("itemUrl").toString();
					if (goods_url != null && !goods_url.equals("")) {
						if (goods_url.startsWith("http")) {
							othersItemUrl = goods_url;
						}else {
							othersItemUrl = "http://"+goods_url;
						}
					}else {
						othersItemUrl = "http://www.qq.com/";
						Toast.makeText(mContext, "获取不到链接", Toast.LENGTH_SHORT).show();
					}
					Intent intent = new Intent(mContext, OrderDetailActivity.class);
					intent.putExtra("url", othersItemUrl);
					intent.putExtra("title", "商品详情");
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
		/**
		 * Holds the promoted row's views for reuse when a row is recycled.
		 */
		class ViewHodler {
			ImageView spreader_item_img;
			TextView spreader_item_price;
			TextView spreader_item_bili;
			Button spreader_item_name;
			Button spreader_item_look;
			Button spreader_item_share;
		}

	}
	
	
}
