/*
 * Shows a product and lets the user choose a resale price inside a range, either by typing or by
 * dragging the button along a progress bar, then opens a bottom dialog of four share targets. The
 * range comes from intent extras: item types "2", "3" and "5" use the sale_price_min and
 * sale_price_max extras, and other types use 0 up to the product price. setGress turns a price
 * into the green bar's width, and the touch listener turns a drag back into a price written to
 * editPrice. The text watcher then calls setGress again. share checks the price and, when it
 * differs from productPrice, appends real_price to itemUrl and reports it on a background thread
 * before showing the dialog. onClick then sends content, title, image and itemUrl through a UMeng
 * ShareAction.
 */
package com.callelio.store.activites;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.tool.RuntHTTPApi;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends BaseActivity implements View.OnClickListener  {
	@ViewInject(R.id.product_name)
	private TextView product_name;	
	@ViewInject(R.id.img)
	private ImageView img;
	@ViewInject(R.id.edt_suggest)
	private EditText edt_suggest;
	@ViewInject(R.id.price)
	private TextView price;
	private BitmapUtils bitmapUtils;
	private String shopid;
	private String id;
	private String COME_BACK_ID;
	@ViewInject(R.id.txt_max_price)
	private TextView txtMax;
	@ViewInject(R.id.txt_min_price)
	private TextView txtMin;
	@ViewInject(R.id.btn_change_price)
	private Button btn ;
	@ViewInject(R.id.img_progress_back)
	private ImageView imgBack ;           //白色蓝色进度条
	@ViewInject(R.id.img_progress_green)
	private ImageView imgGreen ;          //绿色图片里面进度条的显示
	@ViewInject(R.id.edit_good_price)
	private EditText editPrice;
	/**
	 * Pixel length that stands for the whole max minus min range; it stays 0 until setGress
	 * measures or estimates it, and ChangePriceMoveClick divides by it.
	 */
	private  int progressWidth = 0 ;
	/**
	 * Width of the drag button; setGress uses it as the smallest width of the green bar.
	 */
	private  int progressBtnWidth = 0 ;
	private String productPrice,itemType,minPrice,maxPrice,itemUrl,productImg;
	private String productName;
	private Typeface iconfont;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshare);
		//默认标题分类
		setTitleBar(109);
		ViewUtils.inject(this);
		bitmapUtils=new BitmapUtils(getApplicationContext());
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		LinearLayout left_btn=(LinearLayout) findViewById(R.id.title_share)
				.findViewById(R.id.left_btn);
		productName = getIntent().getStringExtra("productName");
		productPrice = getIntent().getStringExtra("price");
		 productImg=getIntent().getStringExtra("img");
		 itemType =getIntent().getStringExtra("itemType");
		 shopid=getIntent().getStringExtra("shopId");
		 id=getIntent().getStringExtra("id");
		 itemUrl = getIntent().getStringExtra("itemUrl");
		 // Types "2", "3" and "5" take the range from the sale-price extras; any other type ranges
		 // from "0" to the listed price.
		 if (itemType.equals("2")||itemType.equals("3")||itemType.equals("5")) {
			 minPrice=getIntent().getStringExtra("sale_price_min");
			 maxPrice=getIntent().getStringExtra("sale_price_max");
			 txtMin.setText(minPrice);
			 txtMax.setText(maxPrice);
		}else {
			minPrice = "0";
			maxPrice = productPrice;
			txtMin.setText(minPrice);
			txtMax.setText(productPrice);
		}

		 product_name.setText("商品:"+productName);
		 price.setText("价格：¥"+productPrice);

		bitmapUtils.display(img, productImg);
		editPrice.setText(maxPrice);
		// Puts the cursor after the prefilled price.
		editPrice.setSelection(maxPrice.length());
		btn.setOnTouchListener(new ChangePriceMoveClick()) ;
		// Views are usually not measured yet during onCreate (getWidth returns 0), so this first
		// call falls back to sizes estimated from the screen.
		setGress(Double.parseDouble(maxPrice));
		editPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// "" and "." are skipped because Double.parseDouble throws on both.
				if (!s.toString().equals("") && !s.toString().equals(".")) {
					String temp = s.toString();
					int posDot = temp.indexOf(".");
					// keep at most two decimal places
					if (posDot > 0 && temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
					setGress(Double.parseDouble(temp));
				}
			}
		});
		left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 分享方法
	public void shareDialog() {
		// Builds a bottom-anchored dialog; the four platform rows route to this activity's
		// onClick, and the close row only dismisses it.
		View v = getLayoutInflater().inflate(R.layout.share_dialog_um, null);
		final Dialog dialog = new Dialog(ShareActivity.this, R.style.MyDialogStyle);
		dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow(); //得到dialog的窗口
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
		}
		TextView qq = (TextView) v.findViewById(R.id.qq_icon);
		RelativeLayout qqlayout = (RelativeLayout) v.findViewById(R.id.qqLayout);
		RelativeLayout qqSpacelayout = (RelativeLayout) v.findViewById(R.id.qqSpaceLayout);
		RelativeLayout weixinLayout = (RelativeLayout) v.findViewById(R.id.weixinLayout);
		RelativeLayout circleLayout = (RelativeLayout) v.findViewById(R.id.circleLayout);
		RelativeLayout close = (RelativeLayout) v.findViewById(R.id.bottom);
		TextView qq_space_icon = (TextView) v.findViewById(R.id.qq_space_icon);
		TextView weixin_icon = (TextView) v.findViewById(R.id.weixin_icon);
		TextView weixin_circle_icon = (TextView) v.findViewById(R.id.weixin_circle_icon);

		qq.setTypeface(iconfont);
		qq_space_icon.setTypeface(iconfont);
		weixin_icon.setTypeface(iconfont);
		weixin_circle_icon.setTypeface(iconfont);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		qqlayout.setOnClickListener(this);
		qqSpacelayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		circleLayout.setOnClickListener(this);
		WindowManager.LayoutParams wl = window.getAttributes(); // 获取dialog当前的布局属性

		// 设置dialog布局属性：显示位置
		wl.x = 0; // x 小于0左移，大于0右移
		// y is set to the full screen height so the dialog sits at the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight(); // y 小于0上移，大于0下移
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}
	/**
	 * Shows one toast for each outcome; the favourite-type platform gets its own success text.
	 */
	private  UMShareListener  umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			if (platform.name().equals("WEIXIN_FAVORITE")){
				Toast.makeText(ShareActivity.this,platform + " 收藏成功啦",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(ShareActivity.this,platform + " 分享成功啦",Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ShareActivity.this,platform + " 分享失败啦",Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ShareActivity.this,platform + " 分享取消了",Toast.LENGTH_SHORT).show();
		}

	};

	 private String content;
	 private UMImage image;//网络图片

	 @OnClick(R.id.btn_change_price)
	 public void share(View v){
		 //--------分享接口---------------
		String etString = editPrice.getText().toString();
		// The share image is rebuilt from the productImg URL on every press.
		image = new UMImage(this, productImg);//网络图片

		 content = edt_suggest.getText().toString();
		 // An empty suggestion is replaced by placeholder text, so the shared text is never empty.
		 if(content.equals("")){
			 content="无";
		 }
		 if(etString.equals("") || etString.equals(".")) {
			 Toast.makeText(getApplicationContext(), "您输入的价格有误！", Toast.LENGTH_SHORT).show();
		 }else {
			 // itemUrl is reloaded from the intent on every press, so repeated presses do not
			 // stack real_price parameters; a second press with 9.9 gives the base URL plus
			 // "&real_price=9.9" once.
			 itemUrl = getIntent().getStringExtra("itemUrl");
			 // This is a string comparison, so "10.00" against a productPrice of "10" counts as a
			 // changed price and takes the range check and server call.
			 if(etString.equals(productPrice)){
				 shareDialog();
			 }else {

				 COME_BACK_ID=COME_BACK_ID+id;
				 // Both bounds are inclusive; with min "0" and max "100", 0 and 100 pass and
				 // 100.01 is rejected.
				 if (Double.parseDouble(minPrice)<=Double.parseDouble(editPrice.getText()
						 .toString())&&(Double.parseDouble(etString)<=Double.parseDouble(maxPrice))) {
					 itemUrl=itemUrl+"&real_price="+etString;
					 // The network call runs off the main thread; its reply is only printed, and
					 // it reads editPrice when the thread runs, not when the button was pressed.
					 new Thread(){
						 @Override
						 public void run() {
							 Map<String,String> params = new HashMap<String,String>();
							 params.put("token",token);
							 params.put("id",id);
							 params.put("real_price",editPrice.getText().toString());
							 RuntHTTPApi.printMap(RuntHTTPApi.toReApi("g=appInterface&m=Item&a=fenXiang", params),"");
						 }
					 }.start();
					 // The dialog opens straight away and does not wait for the thread.
					 shareDialog();
					 
				 }else { 
					 Toast.makeText(getApplicationContext(), "您输入的价格不在售价区间内，请重新设置！", Toast.LENGTH_SHORT).show();
				 }
			 }
		 }
	 }

	 @Override
	 public void onClick(View v) {

		 // Each row builds the same payload; only the target platform differs.
		 switch (v.getId()){
			 case R.id.qqSpaceLayout:
				 new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withText(content).withTitle(productName).withMedia(image).withTargetUrl(itemUrl).share();
				 break;
			 case R.id.qqLayout:
				 new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withTitle(productName).withText(content).withMedia(image).withTargetUrl(itemUrl).share();
				 break;
			 case R.id.weixinLayout:
				 new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withText(content).withTitle(productName).withMedia(image).withTargetUrl(itemUrl).share();
				 break;
			 case R.id.circleLayout:
				 new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withText(content).withTitle(productName).withMedia(image).withTargetUrl(itemUrl).share();
				 break;

		 }

	 }

	/////////////////////////////分享结束/////////////////////
	class ChangePriceMoveClick implements View.OnTouchListener{
		/**
		 * dow holds the x of the press within the touched view; each move adds event.getX() - dow
		 * to the green bar's current width.
		 */
		int dow = 0 ;
		int multi = 0 ;
		int up = 0 ;
		View view;
		ViewGroup.LayoutParams layoutParams = null ;
		/**
		 * Takes imgGreen's LayoutParams once; the listener is built after ViewUtils.inject, so
		 * imgGreen is already set.
		 */
		ChangePriceMoveClick(){
			layoutParams = imgGreen.getLayoutParams() ;
		}
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// single is the price per pixel, recomputed on every event: min 0, max 100 and
			// progressWidth 500 give 0.2.
			double min = Double.parseDouble(minPrice) ;
			double max = Double.parseDouble(maxPrice) ;
			double cha = max - min ;
			double single = cha / progressWidth ;

			int action = event.getAction() ;
			switch (action){
				case MotionEvent.ACTION_DOWN:
					dow = (int) event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					// The width is clamped between the button width and the bar width plus the
					// button width, so the button never leaves the bar.
					int width = imgGreen.getWidth()+(int) event.getX() - dow ;
					if(width <=  v.getWidth()){
						width = v.getWidth();
					}
					if(width >=  imgBack.getWidth()+v.getWidth()){
						width = imgBack.getWidth()+v.getWidth();
					}
					layoutParams.width = width ;
					// The button's own width is not counted as price: a width of 300 with a
					// 50-pixel button gives 250 × 0.2 = 50.0.
					double chao = (width -v.getWidth()) *single ;
					double price = min+chao ;
					if(price > max){
						price = max ;
					}
					if(price < min ){
						price = min ;
					}
					// Appending "0" and cutting two characters after the dot truncates rather than
					// rounds: 50.0 gives "50.00" and 12.345 gives "12.34".
					String str = price+"0" ;
					str = str.substring(0,str.indexOf(".")+3);
					// setText fires the text watcher, which calls setGress with the new price.
					editPrice.setText(str);
					imgGreen.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					up = (int) event.getX();
					// When the finger lifts, the green bar is recoloured with the theme colour.
					imgGreen.setBackgroundColor(getResources().getColor(R.color.theme_color));
					break;
				case MotionEvent.ACTION_CANCEL:
					multi = (int) event.getX()/dow*2 ;
					dow = (int) event.getX() ;
					up = (int) event.getX();
					break;
			}
			// Returning false lets the button's normal touch handling run, so its click handler,
			// share, can still fire when the finger lifts.
			return false;
		}
	}
	@SuppressLint("NewApi")
	private void setGress(double position){
		double min = Double.parseDouble(minPrice);
		double max = Double.parseDouble(maxPrice);
		// The labels are reformatted from doubles, so "0" is shown as "0.0".
		txtMin.setText(min+"");
		txtMax.setText(max+"");
		if(progressWidth == 0 && imgBack.getWidth()==0){
			Point point = new Point() ;
			getWindowManager().getDefaultDisplay().getSize(point);
			int screenWidth ;

			getWindowManager().getDefaultDisplay().getRealSize(point);
			screenWidth = point.x ;
			// Before layout, the bar is estimated at 91% of the real screen width: 1080 gives 982.
			progressWidth = (int) (screenWidth- screenWidth*0.09);
		}else if(progressWidth != imgBack.getWidth() && imgBack.getWidth() != 0){
			progressWidth = imgBack.getWidth();
		}

		double totalLength = max - min ;
		double chao = position - min ;
		double single = totalLength/progressWidth ; //一个长度的价值
		double px = chao/single ;
		ViewGroup.LayoutParams layoutParams = imgGreen.getLayoutParams();
		if(progressBtnWidth == 0 ){
			progressBtnWidth = btn.getWidth();
		}

		if(progressBtnWidth == 0 && btn.getWidth() == 0 ){
			Point point = new Point() ;
			getWindowManager().getDefaultDisplay().getSize(point);
			int screenWidth ;

			getWindowManager().getDefaultDisplay().getRealSize(point);
			screenWidth = point.x ;
			// The cast applies before the division: 1080 × 0.09 = 97.2 becomes 97, and 97 / 3 =
			// 32.
			progressBtnWidth = (int) (screenWidth*0.09)/3;
		}else if(progressBtnWidth != btn.getWidth() && btn.getWidth() != 0){
			progressBtnWidth = btn.getWidth();
		}

		// The bar is never narrower than the button, so the button stays covered.
		if(px < progressBtnWidth){
			px = progressBtnWidth ;
		}
		// An empty range gives zero width and disables the button, which also blocks share because
		// share is bound to that button.
		if(min == max){
			px = 0 ;
			btn.setEnabled(false);
		}
		// Fractional pixels are dropped by the cast.
		layoutParams.width = (int)(px);
	}
}
