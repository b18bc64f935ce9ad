/*
 * Shows the shop's products as a paged, pull-to-refresh list, filtered by sale status and
 * sortable, with per-row share, copy, edit, on/off-sale and delete actions. responeServerList
 * queues one page request on PAGES, built from count, saleCount and sort. The worker posts the
 * itemList map to mHandler as DATA_CHANGED; on the UI thread, changeToList turns it into mData,
 * which is appended to mData1, the list MyAdapter draws. Row buttons reach ItemClickListener,
 * which stores the action and row in temap before opening a confirm dialog. dialogClick.okClick
 * reads temap back and calls updateProduct, whose success message clears mData1 and reloads pages
 * 1 through count.
 */
package com.callelio.store.activites;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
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
import com.callelio.store.dialog.RuntMMAlert;
import com.callelio.store.entity.ProductType;
import com.callelio.store.interfacese.RuntDialogTipOnclickListener;
import com.callelio.store.testpic.RuntBimp;
import com.callelio.store.tool.ImageUtils;
import com.callelio.store.tool.RuntFeatureFunction;
import com.callelio.store.tool.RuntHTTPApi;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.LogUtils;
import com.callelio.store.utils.ShareUtils;
import com.callelio.store.view.FilterMenu;
import com.callelio.store.view.FilterMenuLayout;
import com.callelio.store.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 商品管理页面
 */
public class RuntGoodsMangerActivity extends BaseActivity implements XListView.IXListViewListener{ 
	/**
	 * VIEW_ID 标识是由哪个对话框发出的
	 * VIEW_TAG 传递listView 的position
	 */
	private  Map<Integer, Integer> temap =new HashMap<Integer, Integer>();
	/**
	 * Keys into temap: VIEW_ID holds the view id of the action awaiting confirmation and VIEW_TAG
	 * its row index in mData1; dialogClick.okClick reads both back.
	 */
	public final static int VIEW_ID = 303;
	public final static int VIEW_TAG = 304;
	/**
	 * okClick opens the product detail page when temap's VIEW_ID entry holds this value.
	 */
	public final static int VIEW_GOOD = 338;
	private List<Map<String, Object>> backData =new ArrayList<Map<String,Object>>();
    private   Typeface iconfont;
	private String url;
	@ViewInject(R.id.list_goods) private XListView listViewGoods;
	@ViewInject(R.id.filter_menu3) private FilterMenuLayout filter_menu3; 
	private LinearLayout myGoodsTop;
	private ImageView iv_title_search;
	private MyAdapter mAdapter;
	private Handler handler;
	private Button btnSoling;
	private Button btnRepertory;
	private Button btnTime;
	private RelativeLayout btnSort;
	private EditText editName;
	private Button btnSearch;
	private LinearLayout linContent;
	private Map<String, String> params;
	private  ClipboardManager mClipboardManager;
	public static final int GET_ALL = 0;
	public static final int GET_SELLING = 1;
	public static final int GET_STORE = 2; 
	private Bitmap bitmap;
	/**
	 * Rows of the latest page only; changeToList rebuilds it for each DATA_CHANGED message before
	 * it is appended to mData1.
	 */
	private List<Map<String, Object>> mData;
	/**
	 * Every row loaded so far, in display order; MyAdapter, the dialogs and the click listeners
	 * all index it by the position stored in view tags, so it is changed only on the UI thread and
	 * followed by notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mData1 = new ArrayList<Map<String, Object>>();
	/**
	 * Toggled by ItemClickListener between -1 and the tapped row's position: tapping the same row
	 * twice returns it to -1.
	 */
	private int nowShowTag = -1;
	private String[] itemStrs=null;
	private BitmapUtils bitmapUtils;

	private TextView tv_soling;
	private TextView tv_repertory;
	private TextView tv_sort;
	private int firstTag;
	private List<String> fileList = new ArrayList<String>();
	private ScanSdFilesReciver reciver;
	private String shopId;
	private LinearLayout linTip;
	private List<ProductType> listType;
	private  LinearLayout lin_search_null_tip;
	
	private final String KEY_STATUS = "status";
	private final String KEY_SORT ="sort";
	private final String KEY_MSG = "msg";
	private final String KEY_ITEM_ID = "itemId";
	
	/**
	 * Status values sent as KEY_STATUS to setOnSale and AllSetOnSale; VALUE_DISED is instead
	 * compared with a row's itemType to show the badge and set isdis when editing.
	 */
	private final String VALUE_ONSALE = "1";
	private final String VALUE_OFFSALE ="2";
	private final String VALUE_DISED = "3";
	
	/**
	 * Field names read from each row map the server returns; sortList uses the three count and
	 * time keys as sort keys.
	 */
	private final  String RESULT_ITEM_ID = "id";
	private final  String RESULT_ITEM_NAME = "itemName";
	private final  String RESULT_ITEM_HEAD = "itemPortrait";
	private final  String RESULT_ITEM_SOLD_COUNT = "itemSaleNum";
	private final  String RESULT_ITEM_PRICE = "itemPrice";
	private final  String RESULT_ITEM_ONSALE = "isOnSale";
	private final  String RESULT_ITEM_TYPE = "itemType";
	private final  String RESULT_ITEM_STORE_COUNT = "itemStore";
	private final  String RESULT_ITEM_CREAT_TIME = "createTime";
	private final  String RESULT_ITEM_LIST = "itemList";
	private final  String RESULT_ITEM_URL = "itemUrl";
	/**
	 * Sent to mHandler after a successful update call; its obj is a map carrying the server's msg
	 * under KEY_MSG.
	 */
	public static final int GET_DATA_LIST = 310;
	/**
	 * Sort choices; they match the order of R.array.array_sort, so the alert's button index can be
	 * passed straight to sortList and sent as the sort parameter.
	 */
	public static final int SORT_SOLD = 0;
	public  static final int SORT_STORE =1;
	public final static int SORT_TIME = 2;
    /**
     * Carries one page's itemList map from a worker thread to mHandler; obj is null when itemList
     * was not a map.
     */
    public static final int DATA_CHANGED = 333;
	/**
	 * Sent by the image download thread in showShareDialog once every image has been saved.
	 */
	public static final int DOWNLOAD_OK = 888;
	/**
	 * Local image files handed to the WeChat share; cleared when a new share starts and filled in
	 * the DOWNLOAD_OK branch.
	 */
	private List<String> paths =new ArrayList<>();
	/**
	 * Shared by every row: 1 means the next tap on a row's more button opens its panel, 0 means it
	 * closes it. getView sets it back to 1 on each bind.
	 */
	private int moreSelect;
	private String filename="";
	/**
	 * Counter used as the file name of each downloaded image, so files are named 1, 2, 3 and so on
	 * in URL order.
	 */
	private int num=0;
	/**
	 * Image URLs parsed from the chosen row's itemPhoto string, downloaded in this order.
	 */
	private List<String> imgs =new ArrayList<>();
	/**
	 * 用于分享功能，存放商品名称和商品链接
	 */
	private String UrlName="";
	/**
	 * Sent as the status parameter: 1 for the selling tab, 2 for the stock tab.
	 */
	private int saleCount =1;
	/**
	 * Sent as the sort parameter and set from the sort alert, 0 to 2.
	 */
	private int sort =0;
	/**
	 * Highest page number requested so far, starting at 1; GET_DATA_LIST reloads pages 1 through
	 * this value.
	 */
	private int  count=1;
	/**
	 * List requests run one at a time, in the order they are made, so reloaded pages are appended
	 * in page order.
	 */
	private static final Executor PAGES = Executors.newSingleThreadExecutor();
	private MediaScannerConnection msc;
	/**
	 * Parsed from the server's total field and compared with mData1.size() in onLoadMore, so it
	 * works as the total row count; it stays 0 until a page with a map itemList arrives.
	 */
	private int totalPage=0;
	private boolean isFirst =true;
	/**
	 * Set to 0 by the selling tab and 1 by the stock tab; onRefresh and onLoadMore send no request
	 * while it is 2.
	 */
	private int clickTag =0;
	private int linHeight;
	private int linLarHeight;
	private ClipData myClip;
	// 控制更多操作菜单是否显示
	private  boolean ISVISIABLE  = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ViewUtils.inject must run after setContentView and before initComponent, which uses the
		// injected listViewGoods and filter_menu3.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goods_manger);
		ViewUtils.inject(this);
		initComponent();
		setTitleBar(109);
		
		// Starts with the selling tab highlighted, matching saleCount 1 used by the first request
		// in initComponent.
		btnSoling.setTextColor(mContext.getResources().getColor(R.color.theme_color));
		tv_soling.setVisibility(View.VISIBLE);
		// Labels for the sort alert and setTextAndColor; they are read only on click, so loading
		// them after initComponent is enough.
		itemStrs=mContext.getResources().getStringArray(R.array.array_sort);
		iv_title_search = (ImageView) findViewById(R.id.goods_manger_title_layout).findViewById(R.id.iv_title_search);
		iv_title_search.setVisibility(View.VISIBLE);
	}
   
	/**
	 * Builds a three-item floating menu on the given layout; clicks on items 0 to 2 go to
	 * listener.onMenuItemClick in that order.
	 */
	private FilterMenu attachMenu3(FilterMenuLayout layout) {
	    return new FilterMenu.Builder(this)
	            .addItem(R.drawable.ic_action_add)
	            .addItem(R.drawable.ic_action_clock)
	            .addItem(R.drawable.ic_action_location_2)
	            .attach(layout)
	            .withListener(listener)
	            .build();
	    }

	 FilterMenu.OnMenuChangeListener listener = new FilterMenu.OnMenuChangeListener() {
	        @Override
	        public void onMenuItemClick(View view, int position) {
	        	 // Item 0 opens the add-product screen with index 2, like add_layout; items 1 and
	        	 // 2 only show a coming-soon toast.
	        	 switch (position) {
	                 case 0:
	            		 Intent intent =new Intent(mContext,RuntAddGoodActivity.class);
					 	intent.putExtra("index", 2);
						intent.putExtra("title", getResources().getString(R.string.release_good));
						startActivity(intent);
	                     break;
	                 case 1:
	                	 Toast.makeText(RuntGoodsMangerActivity.this, "敬请期待!",Toast.LENGTH_SHORT).show();
	                	  break;
	                 case 2:
	                	 Toast.makeText(RuntGoodsMangerActivity.this, "敬请期待!",Toast.LENGTH_SHORT).show();
	                     break;
	             }
	        }

	        @Override
	        public void onMenuCollapse() {
	        }

	        @Override
	        public void onMenuExpand() {
	        }
	    };
	    
	@Override
	protected void initComponent() {
		

		// Icon font used by the share dialog's icon text views.
		iconfont = Typeface.createFromAsset(getAssets(),"iconfont/iconfont.ttf");

		bitmapUtils = new BitmapUtils(mContext);
		// 上拉加载和下拉刷新
		listViewGoods.setPullLoadEnable(true);
		listViewGoods.setXListViewListener(this);

		handler = new Handler();
		attachMenu3(filter_menu3);
		
		// Looked up by id rather than injected; they must be set before onCreate changes
		// btnSoling's colour after initComponent returns.
		btnSoling = (Button) findViewById(R.id.btn_soling);
		btnRepertory = (Button) findViewById(R.id.btn_repertory);
		btnTime =(Button) findViewById(R.id.btn_release_time);
		btnSort = (RelativeLayout) findViewById(R.id.btn_sort);
		tv_soling  =(TextView)findViewById(R.id.tv_soling);
		tv_repertory  =(TextView)findViewById(R.id.tv_repertory);
		tv_sort =(TextView) findViewById(R.id.tv_sort);
		linContent = (LinearLayout) findViewById(R.id.lin_content);
		linTip =(LinearLayout) findViewById(R.id.lin_null_tip);
		myGoodsTop = (LinearLayout) findViewById(R.id.my_goods_top);
		
		//listView 的点击事件有listView 控制 ，在listViewAdapter中无法控制
		listViewGoods.setOnItemClickListener(new ListItemCLickListener());

		btnRepertory.setOnClickListener(this);
		btnSoling.setOnClickListener(this);
		btnSort.setOnClickListener(this); 
		btnTime.setOnClickListener(this);
		// The adapter reads mData1 directly instead of keeping a copy, so changes to mData1 show
		// only after notifyDataSetChanged.
		mAdapter = new MyAdapter(mContext);
		listViewGoods.setAdapter(mAdapter);
	
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);

		WindowManager wm = getWindowManager(); 
		wm.getDefaultDisplay().getWidth(); 

		// Only the scroll position is recorded: firstTag holds the index of the first visible row.
		listViewGoods.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 记录当前第一个可见条目
				firstTag = firstVisibleItem;
			}
		});
		// First page request: page 1, selling status, sort 0.
		responeServerList(count); 
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the stored GuiGe value each time the screen resumes.
		SharedPreferencesUtil.writeGuiGeValue("", mContext);
		// The search icon was found in onCreate, so it is set by the time onResume runs; tapping
		// it stores the search icon in temap and opens the search screen.
		iv_title_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	temap.put(VIEW_ID, R.id.iv_title_search);
				temap.put(VIEW_TAG, 0);
				//跳转到查询页面
            	Intent intent = new Intent(mContext,GoodsSearchActivity.class);
            	intent.putExtra("title",  "搜索商品");
            	startActivity(intent);
            }
        });
	}


	/**
	 * Shows a one-button warning; the custom layout is set on the window after show(), and its
	 * button cancels the dialog.
	 */
	private void showHintAlert(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();  
        dlg.show();  
        Window window = dlg.getWindow();  
        window.setContentView(R.layout.dialog_income_hint);  
         
        TextView  title = (TextView)window.findViewById(R.id.dialog_title);
        TextView dialogMian = (TextView)window.findViewById(R.id.dialog_mian);
        title.setText("小猿提示");
        dialogMian.setText(R.string.dialog_warning);
        
        window.findViewById(R.id.btn_income_hint).setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                dlg.cancel();  
            }  
        });  

	}

	@Override
	protected void onPause() {
		super.onPause();
		// In normal transcript mode the list scrolls to new rows only when it is already showing
		// the last one.
		listViewGoods.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
	}
	
	@Override 
	protected void onRestart() {
		// Rows and the shared RuntBimp.filsCover and filsImgs lists are emptied whenever the
		// screen comes back from being stopped, and the list is loaded again from page 1.
		mData1.clear();
		mAdapter.notifyDataSetChanged();
		count = 1;
		responeServerList(count);
		RuntBimp.filsCover.clear();
		RuntBimp.filsImgs.clear();
		super.onRestart();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// Switching tabs resets paging: the status changes, loaded rows are dropped and page 1 is
		// requested again with the current sort.
		case R.id.btn_soling:
			saleCount =1;
			clickTag = 0;
			mData1.clear();
			mAdapter.notifyDataSetChanged();
			count =1;
			params = new HashMap<String, String>();
			params.put("token", token);
			responeServerList(count);
			btnSoling.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			tv_soling.setVisibility(View.VISIBLE);
			btnRepertory.setTextColor(mContext.getResources().getColor(R.color.gray_deep));
			tv_repertory.setVisibility(View.GONE);
			tv_sort.setVisibility(View.GONE);	
			btnTime.setTextColor(mContext.getResources().getColor(R.color.gray_deep));
			break; 
		// Stock tab: same reset as the selling tab, but with status 2 and clickTag 1.
		case R.id.btn_repertory:
			saleCount =2;
			clickTag = 1;
			mData1.clear();
			mAdapter.notifyDataSetChanged();
			count = 1;
			params = new HashMap<String, String>();
			params.put("token", token);
			responeServerList(count);
			btnSoling.setTextColor(mContext.getResources().getColor(R.color.gray_deep));
			tv_soling.setVisibility(View.GONE);
			btnRepertory.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			tv_repertory.setVisibility(View.VISIBLE);
			btnTime.setTextColor(mContext.getResources().getColor(R.color.gray_deep));
			tv_sort.setVisibility(View.GONE);		
			break;
		 // Neither sort button sends a request: they only highlight and open the sort alert, whose
		 // choice is handled by impOnAlert.
		 case R.id.btn_sort:	
       	     btnTime.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			 tv_sort.setVisibility(View.VISIBLE);	
			 btnSoling.setTextColor(mContext.getResources().getColor(R.color.gray_deep));
			 btnRepertory.setTextColor(mContext.getResources().getColor(R.color.gray_deep)); 
			 tv_soling.setVisibility(View.GONE);
			 tv_repertory.setVisibility(View.GONE);	
				
				RuntMMAlert.showAlert(RuntGoodsMangerActivity.this, "", itemStrs, null, new impOnAlert());
			 break;
		case R.id.btn_release_time:			
       	     btnTime.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			 tv_sort.setVisibility(View.VISIBLE);	
			 btnSoling.setTextColor(mContext.getResources().getColor(R.color.gray_deep));
			 btnRepertory.setTextColor(mContext.getResources().getColor(R.color.gray_deep)); 
			 tv_soling.setVisibility(View.GONE);
			 tv_repertory.setVisibility(View.GONE);	
				
				RuntMMAlert.showAlert(RuntGoodsMangerActivity.this, "", itemStrs, null, new impOnAlert()); 
       break;
		// Records which action is pending before the dialog opens, because dialogClick reads temap
		// only after it is confirmed. Row 0 is stored since the bulk call sends the first row's
		// id.
		case R.id.up_down_all_btn:
			temap.put(VIEW_ID, R.id.up_down_all_btn);
			temap.put(VIEW_TAG, 0);
			// checkOnsale is true when no row is off sale, so the prompt offers taking everything
			// off sale; otherwise it offers putting everything on sale.
			if(checkOnsale()){
				showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.offsale_all_product),new dialogClick(tipDialog));
			}else{
				showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.onsale_all_product),new dialogClick(tipDialog));
			}
			
			break;
		}	

	}

	class impOnAlert implements RuntMMAlert.OnAlertSelectId {
	       /**
	        * whichButton matches SORT_SOLD, SORT_STORE and SORT_TIME. The loaded rows are sorted
	        * locally at once, and sort is stored so later page requests ask the server for the
	        * same order.
	        */
	       public void onClick(int whichButton){
	             switch(whichButton){
	                   case 0:
	                	   sortList(0);
	    					sort =0;
	                	   setTextAndColor(0);
	                       break;
	               case 1:
	            	   setTextAndColor(1);
    					sort =1;
    					sortList(1);
	                       break;
	               case 2:
	            	   setTextAndColor(2);
						sort =2;
							sortList(2);
	                       break;
	           }
	       }
	   }
	
	/**
	 * 设置排序按钮的文字和颜色
	 */
	public void setTextAndColor(int position) {
		
		// position indexes itemStrs, so it must lie in 0 to 2 like the alert's buttons.
		btnTime.setTextColor(mContext.getResources().getColor(R.color.red_fonts));
		btnTime.setText(itemStrs[position]);
	}
	
	/**
	 * 改价转分享底部弹出框
	 */
	
public void showShareDialog(final int tag) {
	    
	    // tag is the row index in mData1; the listeners below read that row only when clicked, so
	    // the row must still be at that index.
	    View view = getLayoutInflater().inflate(R.layout.share_dialog, null);
	    final Dialog dialog = new Dialog(this,R.style.MyDialogStyle);
	    dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    Window window = dialog.getWindow();
	    if(null!=window) {
			window.setGravity(Gravity.CENTER);
		}
	    TextView help_icon=(TextView) view.findViewById(R.id.help_icon);
	    TextView next_icon1=(TextView) view.findViewById(R.id.next_icon1);
	    TextView next_icon2=(TextView) view.findViewById(R.id.next_icon2);
	    TextView share_large=(TextView) view.findViewById(R.id.share_large);
	    TextView share =(TextView) view.findViewById(R.id.share);
	    RelativeLayout large_layout=(RelativeLayout) view.findViewById(R.id.large_layout);
	    RelativeLayout share_layout=(RelativeLayout) view.findViewById(R.id.share_layout);//改价分享
	    RelativeLayout cancel_layout=(RelativeLayout) view.findViewById(R.id.cancel_layout);//取消分享
	    
	    help_icon.setTypeface(iconfont);
	    next_icon1.setTypeface(iconfont);
	    next_icon2.setTypeface(iconfont);
	    share_large.setTypeface(iconfont);
	    share.setTypeface(iconfont);
	    
	    cancel_layout.setOnClickListener(new View.OnClickListener() {
			 @Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    // Nine-picture share: saved images from an earlier share are deleted and every list and
	    // counter is reset first, so files from a previous product are not shared again.
	    large_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//开启子线程下载图片
				ImageUtils.del();
				fileList.clear();
				paths.clear();
				imgs.clear();
				filename = "";
				num = 0;
				dialog.dismiss();
				showProgressDialog(getResources().getString(R.string.loading_data));
				
				// itemPhoto holds a bracketed, quoted list of image URLs. For ["a","b"], the text
				// after [ is "a","b"]; dropping ] and the quotes gives a,b, which splits into a
				// and b. Empty parts are skipped.
				String str=mData1.get(tag).get("itemPhoto").toString();//获取这一串图片地址
				UrlName =mData1.get(tag).get("itemName").toString()+" "+mData1.get(tag).get("itemUrl").toString();
				if(str != null){
					String strtemp=str.replace("\\", "");
					String unbracketed=strtemp.substring(str.indexOf("[")+1).replaceAll("]", "");
					str=unbracketed.replaceAll("\"", "");
					String[] item =str.split(",");
					for(String string :item){
						if(!string.equals("")){
						imgs.add(string);
					}
					}
				}
				// Downloads run off the UI thread one at a time in list order, each saved under
				// aShareImgs on external storage with the next num as its name; DOWNLOAD_OK is
				// posted only after the loop ends.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						for (int i = 0; i < imgs.size(); i++){
							num++;
							filename =""+num;
							url=imgs.get(i);
							bitmap = ImageUtils.returnBitmap(url);
							ImageUtils.SavaImage(bitmap, Environment.getExternalStorageDirectory().getPath()+"/aShareImgs", filename);									
						}
						Message mes= new Message();
						mes.what = DOWNLOAD_OK;
						mHandler.sendMessage(mes);
						
						
					}
				}).start();
				
			}
		});
	    
	    // Price-change share: opens ShareActivity with the row's name, portrait, price, type, id
	    // and URL.
	    share_layout.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String price =mData1.get(tag).get("itemPrice").toString();
				String img =mData1.get(tag).get("itemPortrait").toString();
				String productName =mData1.get(tag).get("itemName").toString();
				Intent intent= new Intent();
				intent.setClass(RuntGoodsMangerActivity.this, ShareActivity.class);
				intent.putExtra("title", "改价分享");
				intent.putExtra("productName", productName);
				intent.putExtra("img", img);
				intent.putExtra("price", price);
				intent.putExtra("shopId", shopId);
				intent.putExtra("itemType", mData1.get(tag).get("itemType").toString());
				intent.putExtra("id", mData1.get(tag).get("id").toString());
				intent.putExtra("itemUrl", mData1.get(tag).get("itemUrl").toString());
				String itemType =mData1.get(tag).get("itemType").toString();
				// For item types 2, 3 and 5 the row must also hold sale_price_min and
				// sale_price_max, which are passed on; other types send no price range.
				if((!mData1.get(tag).get("itemType").toString().equals("1")&&(itemType.equals("2")||itemType.equals("3")||itemType.equals("5")))){
					String min =mData1.get(tag).get("sale_price_min").toString();
					String max =mData1.get(tag).get("sale_price_max").toString();
					intent.putExtra("sale_price_min", min);
					intent.putExtra("sale_price_max", max);
				}
				startActivity(intent);
			}
		});

	    dialog.setCanceledOnTouchOutside(true);
	    dialog.show();
    }
	
	//复制对话框
 public void showCopyDialog(final int tag){
	 
	 // Three copy choices: name and URL on two lines, URL only, or name only. Each one puts plain
	 // text on the clipboard, shows a toast and closes the dialog.
	 View view = getLayoutInflater().inflate(R.layout.copy_dialog, null);
	 final Dialog dialog= new Dialog(this,R.style.MyDialogStyle);
	 dialog.setContentView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	 Window window=dialog.getWindow();
	 RelativeLayout layout1 =(RelativeLayout) view.findViewById(R.id.layout1);
	 RelativeLayout layout2=(RelativeLayout)view.findViewById(R.id.layout2);
	 RelativeLayout layout3 =(RelativeLayout)view.findViewById(R.id.layout3);
	 RelativeLayout cancel_layout =(RelativeLayout)view.findViewById(R.id.cancel_layout);
	cancel_layout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
	 layout1.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String url =mData1.get(tag).get("itemUrl").toString();
			String desc =mData1.get(tag).get("itemName").toString();
			  mClipboardManager = (ClipboardManager)getSystemService (Context.CLIPBOARD_SERVICE);
			  myClip =ClipData.newPlainText("text", desc+"\n"+url);
			  mClipboardManager.setPrimaryClip(myClip);  
			  Toast.makeText(mContext, "商品链接+名称已复制", Toast.LENGTH_SHORT).show();
			  dialog.dismiss();
		}
	});
	 layout2.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String url =mData1.get(tag).get("itemUrl").toString();
			  mClipboardManager = (ClipboardManager)getSystemService (Context.CLIPBOARD_SERVICE);
			  myClip =ClipData.newPlainText("text", url);
			  mClipboardManager.setPrimaryClip(myClip); 
			  Toast.makeText(mContext, "商品链接已复制", Toast.LENGTH_SHORT).show();
			  dialog.dismiss();
		}
	});
	 layout3.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String desc =mData1.get(tag).get("itemName").toString();
			 mClipboardManager = (ClipboardManager)getSystemService (Context.CLIPBOARD_SERVICE);
			  myClip =ClipData.newPlainText("text", desc);
			  mClipboardManager.setPrimaryClip(myClip);  
			  Toast.makeText(mContext, "商品名称已复制", Toast.LENGTH_SHORT).show();
			  dialog.dismiss();
		}
	});
	 // Offsets the window downward by the full display height and stretches it to full width, so
	 // the menu sits at the bottom edge.
	 WindowManager.LayoutParams wl = window.getAttributes();
     wl.x = 0;
     wl.y = getWindowManager().getDefaultDisplay().getHeight();
     wl.width = WindowManager.LayoutParams.MATCH_PARENT;
     wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
     // 设置显示位置
     dialog.onWindowAttributesChanged(wl);
     dialog.setCanceledOnTouchOutside(true);
     dialog.show();
	 
 }

	/**
	 * 
	 * 产品的更新
	 */
	private void updateProduct(final String url,final Map<String, String> params){
		// params is sent as the body of the update call, with the token added; the caller fills in
		// status and itemId first.
		params.put("token", token);
		if (params != null) {
			showProgressDialog(getResources().getString(R.string.loading_data));
			// A plain thread rather than PAGES, so it does not wait behind queued page loads.
			// Result 1 posts GET_DATA_LIST with the server msg; any other result shows that msg;
			// no result shows the network error. The progress dialog is hidden in each case.
			new Thread(){
				public void run() {
					params.put("token", token);
					Map<String,Object> reMap =RuntHTTPApi.toReApi(url, params);
					RuntHTTPApi.printMap(reMap, "");
					System.out.println(reMap);
					if(reMap != null && reMap.get("result")!= null && reMap.get("result").toString().equals("1")){
						Message mes= new Message();
						mes.what= GET_DATA_LIST;
						Map<String, String> temp = new HashMap<String, String>();
						temp.put(KEY_MSG, reMap.get("msg").toString());
						mes.obj = temp;
						mHandler.sendMessage(mes);
					} 
					else if(reMap != null && reMap.get("result") != null){
						Message mes= new Message();
						mes.what= HIDE_PROGRESS;
						mes.obj= reMap.get("msg").toString();
						mBaseHandler.sendMessage(mes);
					}else {
						Message mes= new Message();
						mes.what= HIDE_PROGRESS;
						mes.obj= getResources().getString(R.string.network_error);
						mBaseHandler.sendMessage(mes);
					}								
				}
				
			}.start();
			
		} else {
			Message mes= new Message();
			mes.what= HIDE_PROGRESS;
			mes.obj= " 空数据  ";
			mBaseHandler.sendMessage(mes);
		}
		
		
	}
	
	/**
	 * count is the page number. The request also carries the current saleCount and sort, read when
	 * it is built, so a request queued before a tab change keeps the old status.
	 */
	private void responeServerList(int count){
		
		showProgressDialog(getResources().getString(R.string.loading_data));
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("num", count+""); 
		params.put("status", saleCount+"");
		params.put("sort", sort+"");
		// Blank item_name here; searchValue sends the same request with a name.
		params.put("item_name", "");
		// The progress dialog shown above is hidden by mHandler, which hides it for every message,
		// or by mBaseHandler on failure.
		PAGES.execute(new Runnable(){
			public void run() {
				params.put("token", token);
				Map<String,Object> reMap =RuntHTTPApi.toReApi("g=AppInterface&m=item&a=itemList_page", params);
				RuntHTTPApi.printMap(reMap, "");
				LogUtils.logi(String.valueOf(reMap));
				if(reMap !=null && reMap.get("result")!= null && reMap.get("result").toString().equals("1")){
				    // When itemList is not a map, nothing is appended, but DATA_CHANGED is still
				    // sent so the handler can show the empty tip. The handler adds the rows on the
				    // UI thread, where the list is told of them at once.
				    Message  mes = new Message();
				    if (((Map<?, ?>)reMap.get("data")).get("itemList") instanceof Map<?, ?> ) {
					//将数量设置为全局变量，供 上拉刷新使用
					totalPage=Integer.parseInt(((Map<?, ?>)reMap.get("data")).get("total").toString());
					
					mes.obj = ((Map<?, ?>)reMap.get("data")).get("itemList");
					backData =mData1;
			      }
					mes.what = DATA_CHANGED;
					mHandler.sendMessage(mes);
					LogUtils.logi("responeServerList",reMap.keySet().toString());									
				}else if(reMap != null && reMap.get("result") != null){
					Message mes= new Message();
					mes.what= HIDE_PROGRESS;
					mes.obj= reMap.get("msg").toString();
					mBaseHandler.sendMessage(mes);
				} 
				else {
					Message mes= new Message();
					mes.what= HIDE_PROGRESS;
					mes.obj= getResources().getString(R.string.network_error);
					mBaseHandler.sendMessage(mes);
					LogUtils.logi("handleResult", "mBaseHandler msg sended");									
				}
				
			}
		});
		
	}
	/**
	 *  检查所有的产品，判断是否是上架状态
	 *  @return  true 全部上架  false 有下架
	 */
	private boolean checkOnsale(){
		
		// True unless some row's isOnSale is "false"; an empty list gives true. For rows marked
		// true, false, true the loop stops at the second row and returns false.
		boolean isOn =true;
		for(Map<String,Object> map:mData1){
			if(map.get("isOnSale").toString().equals("false")){
				
				isOn =false;
				break;
			}
		}
		
		return isOn;
	}

	/**
	 * 将map中的数据放入主页mData 中
	 * @param data -- 服务器传回的datas 中的map类型数据
	 */
	private void changeToList(Map<String, Object> data){
		// Replaces mData with the values of the itemList map, one row per key.
		mData = null;
		mData = new ArrayList<Map<String,Object>>();
		for(String key :data.keySet()){
			try{
				mData.add((Map<String, Object>) data.get(key));
				for(Map<String, Object> map:mData){
					
					// shopId ends up as the last row's shopId. If a row has no shopId the
					// exception is caught after the row is added, so the row stays and shopId
					// keeps its earlier value.
					shopId = map.get("shopId").toString();
					
				}
			}catch (Exception e) {
				
			} 
		}
	}

	/**
	 * Sorts loaded rows by the chosen field, largest first, on the UI thread and redraws.
	 */
	private void sortList(int value){
		String key ="";
		switch (value) {
		case SORT_SOLD:
			key =RESULT_ITEM_SOLD_COUNT;
			break;

		case SORT_STORE:
			key =RESULT_ITEM_STORE_COUNT;
			break;
		case SORT_TIME:
			key =RESULT_ITEM_CREAT_TIME;
			break;
		default:
			break;
		}
		int valueP ;
		int valueI;
		// Exchange sort: for each i, any later row with a larger value is swapped into i, so slot
		// i ends with the largest remaining value. Sold counts 2, 5, 3 become 5, 2, 3 after i=0,
		// then 5, 3, 2 after i=1.
		for (int i = 0; i < mData1.size(); i++) {

			for (int p = i + 1; p < mData1.size(); p++) {

				// Values are parsed as int, so each field, createTime included, must be an integer
				// string; anything else throws NumberFormatException.
				valueP = Integer.parseInt(mData1.get(p).get(key).toString());

				valueI = Integer.parseInt(mData1.get(i).get(key).toString());

				if (valueP > valueI) {

					Map<String, Object> temp = mData1.get(i);

					mData1.set(i, mData1.get(p));

					mData1.set(p, temp);
				}
			}

		}
		mAdapter.notifyDataSetChanged();
		
	
	}
	/**
	 * 
	 * @param str  查找的商品名称
	 * @param count 页
	 */
	private void searchValue(String str,int count){
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("num", count+"");
		params.put("status", saleCount+"");
		params.put("sort", sort+"");
		// Name filter; the rest of the request matches responeServerList, and the result goes
		// through the same DATA_CHANGED path on the same queue.
		params.put("item_name", str+"");
		if (params != null) {
			
			
			showProgressDialog(getResources().getString(R.string.loading_data));
			PAGES.execute(new Runnable(){
				public void run() {
					
					Map<String,Object> reMap =RuntHTTPApi.toReApi("g=AppInterface&m=item&a=itemList_page", params);
					RuntHTTPApi.printMap(reMap, "");
					System.out.println(reMap);
					if(reMap !=null && reMap.get("result")!= null && reMap.get("result").toString().equals("1")){
					    // The handler adds the rows on the UI thread, where the list is told of them at once.
					    Message  mes = new Message();
					    if (((Map<?, ?>)reMap.get("data")).get("itemList") instanceof Map<?, ?> ) {
						//将数量设置为全局变量，供 上拉刷新使用
						totalPage=Integer.parseInt(((Map<?, ?>)reMap.get("data")).get("total").toString());
						
						mes.obj = ((Map<?, ?>)reMap.get("data")).get("itemList");
						backData =mData1;
				      }
						mes.what = DATA_CHANGED;
						mHandler.sendMessage(mes);
					}else if(reMap != null && reMap.get("result") != null){
						Message mes= new Message();
						mes.what= HIDE_PROGRESS;
						mes.obj= reMap.get("msg").toString();
						mBaseHandler.sendMessage(mes);
					} 
					else {
						Message mes= new Message();
						mes.what= HIDE_PROGRESS;
						mes.obj= getResources().getString(R.string.network_error);
						mBaseHandler.sendMessage(mes);
					}						
				}
				
			});
			
		} else {
			Message mes= new Message();
			mes.what= HIDE_PROGRESS;
			mes.obj= " 空数据  ";
			mBaseHandler.sendMessage(mes);
		}
		
	}
	/**
	 * Draws mData1 rows; recycled row views keep a ViewHolder in their tag.
	 */
	class MyAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData1.size();
		}

		@Override
		public Object getItem(int position) {
			return mData1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One holder field for the whole adapter; getView and upDataView each overwrite it before
		 * use.
		 */
		private ViewHolder viewHolder;

		@SuppressLint("NewApi") 
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			
			
			// Each row is reset to closed before binding, so a recycled view never shows another
			// row's open more panel.
			viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.runt_goods_view_layout, null); 
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();	           
			}
			Typeface.createFromAsset(mContext.getResources().getAssets(),"iconfont/iconfont.ttf");

			viewHolder.sonView.setVisibility(View.VISIBLE);
			viewHolder.layout_more_select.setVisibility(View.GONE);
			viewHolder.viewLine.setVisibility(View.GONE);

			// 初始化主页信息
			viewHolder.txtTitle.setText(mData1.get(position).get(RESULT_ITEM_NAME).toString());
			// Price, stock and sold count are shown as the server sent them.
			viewHolder.txtPrice.setText("价格：¥" + mData1.get(position).get(RESULT_ITEM_PRICE).toString());
			viewHolder.txtRepertory.setText("库存：" + mData1.get(position).get(RESULT_ITEM_STORE_COUNT).toString());
			viewHolder.txtSoldCount.setText("销售：" + mData1.get(position).get(RESULT_ITEM_SOLD_COUNT).toString());

			// The row index travels in each button's tag, set below, so one listener class serves
			// every row.
			viewHolder.btnShare.setOnClickListener(new ItemClickListener());
			viewHolder.btnCopy.setOnClickListener(new ItemClickListener());
			viewHolder.btnEdit.setOnClickListener(new ItemClickListener());
			viewHolder.btnUpDown.setOnClickListener(new ItemClickListener());
			viewHolder.btnDelete.setOnClickListener(new ItemClickListener());
			viewHolder.imgGoods.setOnClickListener(new ItemClickListener());
			// Binding any row sets the shared flag back to 1, so the next tap on a more button
			// opens its panel.
			moreSelect = 1;
			final View finalConvertView = convertView;
			// finalConvertView and position are captured so the tap opens or closes only this
			// row's panel.
			viewHolder.layout_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 if(moreSelect==1){
							ISVISIABLE=true;
							upDataView(finalConvertView,position);
						}
						else{
							ISVISIABLE =false;
							upDataView(finalConvertView,position);
						}
				}
			});
			// 商品类型为3或5时显示分销标识
			if (mData1.get(position).get(RESULT_ITEM_TYPE).toString()
					.equals(VALUE_DISED)) {
				// Items of type 3 (VALUE_DISED) or 5 show the distribution badge.
				viewHolder.imgDis.setVisibility(View.VISIBLE);
			} else if (mData1.get(position).get(RESULT_ITEM_TYPE).toString()
					.equals("5")) {
				viewHolder.imgDis.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imgDis.setVisibility(View.GONE);
			}

			// 显示产品是否在售 ，true 是上架  false 是下架
			if (mData1.get(position).get(RESULT_ITEM_ONSALE).toString()
					.equals("false")) {
				 // The state text follows isOnSale, and the action button offers the opposite
				 // move: 上架 for an off-sale row, 下架 for an on-sale one.
				 viewHolder.txtState.setText(getResources().getString(R.string.un_onsale));
				 viewHolder.tv_state.setText("上架");
			} else {
				
				viewHolder.txtState.setText(getResources().getString(R.string.onsale));
				viewHolder.tv_state.setText("下架");
			}

			// 显示照片
			String imgurl =mData1.get(position).get(RESULT_ITEM_HEAD).toString();
			// Loads the image only for a non-empty value that is not the text null; otherwise the
			// image is cleared so a recycled view does not keep the previous row's picture.
			if (imgurl != null && !imgurl.equals("") && !imgurl.equals(
                    "null")) {
				bitmapUtils.display(viewHolder.imgGoods,
						imgurl);
			}
			else{
				viewHolder.imgGoods.setImageDrawable(null);
			}
			Map<String,Object> param = new HashMap<String, Object>();
			param.put("tag", position);
			param.put("img", imgurl);//存储图片的网址
			// Row position for ItemClickListener, which uses it as an index into mData1.
			viewHolder.imgGoods.setTag(position);
			viewHolder.btnEdit.setTag(position);
			viewHolder.btnShare.setTag(position);
			viewHolder.btnUpDown.setTag(position);
			viewHolder.btnDelete.setTag(position);
			viewHolder.btnCopy.setTag(position);

			return convertView;
		}
		 /**
		  * Sets the shared visibility flag and redraws every row.
		  */
		 public void show() {
		        ISVISIABLE=true;
		        this.notifyDataSetChanged();
		    }
		 /**
		  * view is the tapped row's root, whose tag holds its ViewHolder. ISVISIABLE decides
		  * whether the more panel and its divider show, and moreSelect is flipped so the next tap
		  * does the opposite.
		  */
		 void  upDataView(View view, int position) {
		    	if(view != null){   		
		    		
		    	viewHolder = (ViewHolder)view.getTag();
		          if(ISVISIABLE )
		          {
		          
		         	viewHolder.layout_more_select.setVisibility(View.VISIBLE);
		         	viewHolder.viewLine.setVisibility(View.VISIBLE);
		         	moreSelect =0;
		          }
		          else{
		        	  viewHolder.layout_more_select.setVisibility(View.GONE);
		        	  viewHolder.viewLine.setVisibility(View.GONE);
		        	  moreSelect =1;
		          }
		       
		    }
		  }
		
	}
	
	@OnClick(R.id.add_layout)
	public void add_layout(View v){
		// Bound through @OnClick when ViewUtils.inject runs; opens the add-product screen in mode
		// 2, as the floating menu's first item does.
		Intent intent =new Intent(mContext,RuntAddGoodActivity.class);
		 
		 	intent.putExtra("index", 2);
			intent.putExtra("title", getResources().getString(R.string.release_good));
			// Then asks the media scanner to scan the public DCIM folder.
			startActivity(intent);
			// 扫描相册目录
			MediaScannerConnection.scanFile(this,
					new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()}, null, null);
	}
	@Override
	public void onRefresh() {
		// Runs two seconds later on the UI thread's handler; the list is cleared and page 1 is
		// requested again.
		handler.postDelayed(new Runnable() { 

			@Override
			public void run() {
				count = 1;
				mData1.clear();
				mAdapter.notifyDataSetChanged();
				if(clickTag !=2){
					responeServerList(count);
				}
					// The header is stopped right after the request is queued, not when the
					// response arrives.
					onLoad();
				
			}
		}, 2000);	
	}

	@Override
	public void onLoadMore() {
		// Also delayed two seconds on the UI thread.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Stops paging once the number of loaded rows equals the server total: with total
				// 20 and 20 rows loaded, only the last-page toast appears and count stays put.
				if(totalPage == mData1.size()){
					Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
					onLoad();
				}else{
					
				// Asks for the next page; the new rows are appended when DATA_CHANGED arrives.
				count += 1;
				if(clickTag !=2){
					responeServerList(count);
				}
				onLoad();
				}
				
			}
		}, 2000);	
	}
	
	private void onLoad() {
		// Ends both the refresh and the load-more animations and shows the saved refresh time.
		listViewGoods.stopRefresh();
		listViewGoods.stopLoadMore();
		// 设置上次刷新时间
		listViewGoods.setRefreshTime(SharedPreferencesUtil.readTime(
				getApplicationContext()));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	private class ScanSdFilesReciver extends BroadcastReceiver {
		/**
		 * Unregisters itself, through the reciver field, on the first broadcast it gets, so it
		 * handles at most one.
		 */
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			unregisterReceiver(reciver);
		}
	}
	/**
	 * Created while the activity is being built on the main thread, so every message below is
	 * handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak") 
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialog, including each page of a multi-page
			// reload.
			hideProgressDialog();
			switch (msg.what) {
				case DOWNLOAD_OK:
					// Collects the saved share images from storage into paths, then shares them
					// with UrlName; with no files the share fails with a toast.
					fileList = ImageUtils.getImagePathFromSD();
					for(String file:fileList){
					paths.add(file);
					}
					hideProgressDialog();
					if(paths == null||paths.size()==0){
						Toast.makeText(mContext, "分享失败!", Toast.LENGTH_SHORT).show();
					}else{
					ShareUtils.share9PicsToWXCircle(mContext, UrlName,paths);
					}
				break;
			case GET_DATA_LIST:
				Map<String,String> params = null;
				try{
					// Reads the server msg posted by updateProduct, shows it, then clears the list
					// before reloading.
					params = (Map<String,String>)msg.obj;
				}catch(Exception e){

				}
				if(params.get(KEY_MSG) != null){

					Toast.makeText(mContext, params.get(KEY_MSG).toString(), Toast.LENGTH_SHORT).show();
				}
				mData1.clear();
				mAdapter.notifyDataSetChanged();
				// Reloads every page loaded so far, 1 through count. With count 3 that is three
				// requests. They run one after another on PAGES, so the pages are appended to
				// mData1 in order.
				for(int i =0;i<count;i++){
					responeServerList(i+1);
				}
				listViewGoods.requestLayout();
				mAdapter.notifyDataSetChanged();
				break;
				// A map obj is one page: changeToList turns it into rows, which are appended to
				// the end. A non-map obj that is not null is shown as a toast.
				case DATA_CHANGED:
					
					if(msg.obj instanceof Map<?, ?>){
						
						changeToList( (Map<String, Object>)msg.obj);
						mData1.addAll(mData);
					   
				}else{
						if (msg.obj != null) {
						Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				    }
					}
					// With no rows at all, the empty-list tip and the top bar are shown.
					if(mData1.size()>0){
						linTip.setVisibility(View.GONE);
						listViewGoods.requestLayout();
						mAdapter.notifyDataSetChanged();
						
						
					}
					else{
						linTip.setVisibility(View.VISIBLE);
						myGoodsTop.setVisibility(View.VISIBLE);
					}
					break;
			}


		}
	};
	
	/** 提示对话框确认后的处理 */
	class dialogClick extends RuntDialogTipOnclickListener{


		/**
		 * The dialog passed here is the base class's tipDialog, closed first in okClick.
		 */
		public dialogClick(Dialog dialog) {
			super(dialog);
		}
		
		/**
		 * Acts on the view id and row saved in temap before showTipDialog was called; both entries
		 * must have been set by then or the lookup below fails.
		 */
		public void okClick() {
			dialog.dismiss();
			int tag = temap.get(VIEW_TAG);
			Map<String, String> params = new HashMap<String, String>();
			switch (temap.get(VIEW_ID)) {
			 case R.id.btn_edit:
				Intent intent = new Intent();
				 intent.setClass(mContext, RuntAddGoodActivity.class);
				 intent.putExtra("itemType", mData1.get(tag).get(RESULT_ITEM_TYPE).toString());
				 intent.putExtra("index", 1);
				 intent.putExtra("title", getResources().getString(R.string.title_edit_product));
				 intent.putExtra("isedit", true);
				 if(mData1.get(tag).get(RESULT_ITEM_TYPE).toString().equals(VALUE_DISED)){
				 intent.putExtra("isdis", true);
				 }
				 else{
					 intent.putExtra("isdis", false);
				 }
				 intent.putExtra("product", mData1.get(tag).get(RESULT_ITEM_ID).toString());
				 startActivity(intent);
				 break;
			 case R.id.btn_up_or_down_goods:
				// Flips the row's status: a row marked "true" is sent status 2 (off sale), any
				// other value is sent status 1.
				if( mData1.get(tag).get(RESULT_ITEM_ONSALE).toString().equals("true")){
				params.put(KEY_STATUS, VALUE_OFFSALE);
				}
				else{
					params.put(KEY_STATUS, VALUE_ONSALE);
				}
				params.put(KEY_ITEM_ID, ""+mData1.get(tag).get(RESULT_ITEM_ID).toString());
				updateProduct("g=AppInterface&m=item&a=setOnSale",params); 
				
				 break; 
			 case R.id.up_down_all_btn:
				 // The bulk call needs at least one row because it sends the id of row VIEW_TAG,
				 // which is 0. The same checkOnsale test that picked the prompt picks the status,
				 // so the confirmed action matches the message shown.
				 if(mData1.size()!=0){
					if(checkOnsale()){
						 params.put(KEY_STATUS, VALUE_OFFSALE);
						}
						else{
							params.put(KEY_STATUS, VALUE_ONSALE);
						}
					params.put(KEY_ITEM_ID, ""+mData1.get(tag).get(RESULT_ITEM_ID).toString());
					updateProduct("g=AppInterface&m=item&a=AllSetOnSale",params); 
				 }else{
					 Toast.makeText(mContext, "您还没有发布商品!", Toast.LENGTH_SHORT).show();
				 }
			 break;
			 // Deletes by item id; on success GET_DATA_LIST reloads every loaded page.
			 case R.id.btn_delete:
				 params.put(KEY_ITEM_ID, ""+mData1.get(tag).get(RESULT_ITEM_ID).toString());
				updateProduct("g=AppInterface&m=item&a=deleteItem",params); 
				 break;
			// 点击进入产品详情
			case VIEW_GOOD:
     	       Object url =mData1.get(tag).get(RESULT_ITEM_URL);
				Intent browserIntent = new Intent();
				if (url == null ||url.equals("")) {	
					browserIntent.setClass(mContext, RuntBuildingActivity.class);
                    
				} else {
					if (url.toString().indexOf(
							"://") != -1) {

					} else {
						url = "http://"
								+ url.toString();
					}
					
					browserIntent.setClass(mContext, OrderDetailActivity.class);
				}
				browserIntent.putExtra("url", ""+url);
				browserIntent.putExtra("title", getResources().getString(R.string.title_product_detail));
				startActivity(browserIntent);
				break;

			default:
				break;
			}
		}
	};
	
	class ListItemCLickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			    // position counts the list's header view as row 0, so the row in mData1 is
			    // position minus one. The URL is handled as in okClick's VIEW_GOOD case.
			    Object url =mData1.get(position-1).get(RESULT_ITEM_URL);
				Intent browserIntent = new Intent();
				if (url == null ||url.equals("")) {	
					browserIntent.setClass(mContext, RuntBuildingActivity.class);
                    
				} else {
					if (url.toString().indexOf(
							"://") != -1) {

					} else {
						url = "http://"
								+ url.toString();
					}
					
					browserIntent.setClass(mContext, OrderDetailActivity.class);
				}
				browserIntent.putExtra("url", ""+url);
				browserIntent.putExtra("title", getResources().getString(R.string.title_product_detail));
				startActivity(browserIntent);
			
		}
		
	}

	class ViewHolder {

		View sonView;
		TextView txtTitle;
		TextView txtPrice;
		TextView txtRepertory;
		TextView txtSoldCount;
		TextView txtState;
		LinearLayout btnEdit;
		LinearLayout btnUpDown;
		LinearLayout btnDelete;
		LinearLayout btnShare;
		LinearLayout btnCopy;
		ImageView imgGoods;
		ImageView imgDis;
		RelativeLayout linTop;
		LinearLayout linBetween;
		TextView tv_state;
		
		RelativeLayout shape;
		LinearLayout layout_more;
		LinearLayout layout_more_select;
		View viewLine;

		/**
		 * Looks up each child view once per inflated row, so recycled rows skip findViewById.
		 */
		public ViewHolder(View view) {
			sonView = view.findViewById(R.id.son);
		    shape = (RelativeLayout) view.findViewById(R.id.shape);
		    viewLine = view.findViewById(R.id.view_more_line);
			tv_state  =(TextView) view.findViewById(R.id.tv_state);
			txtTitle = (TextView) view.findViewById(R.id.txt_goods_title);
			txtPrice = (TextView) view.findViewById(R.id.txt_goods_price);
			txtSoldCount = (TextView) view.findViewById(R.id.txt_sold);
			txtRepertory = (TextView) view.findViewById(R.id.txt_repertory);
			txtRepertory = (TextView) view.findViewById(R.id.txt_repertory);
			txtState = (TextView) view.findViewById(R.id.txt_state);
			imgGoods = (ImageView) view.findViewById(R.id.img_goods);
			imgDis = (ImageView) view.findViewById(R.id.img_dis);
			btnEdit = (LinearLayout) view.findViewById(R.id.btn_edit);
			btnUpDown = (LinearLayout) view
					.findViewById(R.id.btn_up_or_down_goods);
			btnDelete = (LinearLayout) view.findViewById(R.id.btn_delete);
			btnShare = (LinearLayout) view.findViewById(R.id.btn_share);
			btnCopy = (LinearLayout) view.findViewById(R.id.btn_copy);
			linTop =(RelativeLayout)view.findViewById(R.id.line_top);
			linBetween =(LinearLayout) view.findViewById(R.id.lin_between);
			layout_more =(LinearLayout) view.findViewById(R.id.layout_more);
			layout_more_select =(LinearLayout) view.findViewById(R.id.layout_more_select);
		}
	}

	class ItemClickListener implements View.OnClickListener {

		/**
		 * Edit, share and copy act at once; on/off sale and delete first store their id and row in
		 * temap and ask for confirmation through dialogClick.
		 */
		@Override
		public void onClick(View v) {
			
			// Hides the soft keyboard first, so it does not stay over the dialog or the next
			// screen.
			RuntFeatureFunction.hideSoftInput(RuntGoodsMangerActivity.this);
			int tag = (Integer) v.getTag();
			// Tapping the same row twice sets nowShowTag back to -1; a tap on another row stores
			// that row's position.
			if (nowShowTag == (Integer) v.getTag())
				nowShowTag = -1;
			else
				nowShowTag = (Integer) v.getTag();
			
			switch (v.getId()) {
			case R.id.btn_edit:

				 Intent intent = new Intent();
				 intent.setClass(mContext, RuntAddGoodActivity.class);
				 intent.putExtra("itemType", mData1.get(tag).get(RESULT_ITEM_TYPE).toString());
				 intent.putExtra("index", 1);
				 intent.putExtra("title", getResources().getString(R.string.title_edit_product));
				 intent.putExtra("isedit", true);
				 if(mData1.get(tag).get(RESULT_ITEM_TYPE).toString().equals(VALUE_DISED)){
				 intent.putExtra("isdis", true);
				 }
				 else{
					 intent.putExtra("isdis", false);
				 }
				 intent.putExtra("product", mData1.get(tag).get(RESULT_ITEM_ID).toString());
				 startActivity(intent);
				break;
			case R.id.btn_up_or_down_goods:
				temap.put(VIEW_ID, R.id.btn_up_or_down_goods);
				temap.put(VIEW_TAG, tag);
				if(mData1.get(tag).get(RESULT_ITEM_ONSALE).toString().equals("false")){
				showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.onsale_product), new dialogClick(tipDialog));
				}
				else{
					showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.offsale_product), new dialogClick(tipDialog));
				}
				break;
			case R.id.btn_share:
				showShareDialog(tag);
				
				break;
			case R.id.btn_copy:
				// 复制对话框
				showCopyDialog(tag);
				break;
			case R.id.btn_delete:
				temap.put(VIEW_ID, R.id.btn_delete);
				temap.put(VIEW_TAG, tag);
              	showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.delete_product), new dialogClick(tipDialog));
              
				break;

			}
		}

	}


}
