/*
 * Loads a shop's statistics (page views, visitors, conversion rate, order count and order money)
 * for today, yesterday and the week, and shows them with the report date. onCreate binds the
 * views, shows a progress dialog and starts a worker thread. That thread POSTs the login token,
 * parses the reply and hands all view updates to a main-thread Handler. The weekly figures fill
 * both the total row and the week row. They also set the heights of five bar images through
 * setImage, which rounds values with strTransformInt.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDataActivity extends BaseActivity{
	/**
	 * Total row: it gets the same weekly values as the week row, and the matching images below are
	 * resized into bars from those values.
	 */
	private TextView pv_total_page,uv_total_visitor,total_conversion,total_order,total_order_money;
	private ImageView pv_total_img,uv_total_img,total_conversion_img,total_order_img,total_order_money_img;
	private TextView pv_yesterday_page,uv_yesterday_page,yesterday_conversion,yesterday_order,yesterday_order_money;
	private TextView pv_today_page,uv_today_page,today_conversion,today_order,today_order_money;
	private TextView pv_week_page,uv_week_page,week_conversion,week_order,week_order_money;
	private TextView market_time;
	/**
	 * Created while the activity is constructed on the main thread, so this Handler is bound to
	 * the main looper. The worker thread relies on it to touch views.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_market);
		setTitleBar(100);
		pv_total_page = (TextView) findViewById(R.id.pv_total_page);
		uv_total_visitor = (TextView) findViewById(R.id.uv_total_visitor);
		total_conversion = (TextView) findViewById(R.id.total_conversion);
		total_order = (TextView) findViewById(R.id.total_order);
		total_order_money = (TextView) findViewById(R.id.total_order_money);
		pv_total_img = (ImageView) findViewById(R.id.pv_total_img);
		uv_total_img = (ImageView) findViewById(R.id.uv_total_img);
		total_conversion_img = (ImageView) findViewById(R.id.total_conversion_img);
		total_order_img = (ImageView) findViewById(R.id.total_order_img);
		total_order_money_img = (ImageView) findViewById(R.id.total_order_money_img);
		
		pv_yesterday_page = (TextView) findViewById(R.id.pv_yesterday_page);
		uv_yesterday_page = (TextView) findViewById(R.id.uv_yesterday_page);
		yesterday_conversion = (TextView) findViewById(R.id.yesterday_conversion);
		yesterday_order = (TextView) findViewById(R.id.yesterday_order);
		yesterday_order_money = (TextView) findViewById(R.id.yesterday_order_money);
		
		pv_today_page = (TextView) findViewById(R.id.pv_today_page);
		uv_today_page = (TextView) findViewById(R.id.uv_today_page);
		today_conversion = (TextView) findViewById(R.id.today_conversion);
		today_order = (TextView) findViewById(R.id.today_order);
		today_order_money = (TextView) findViewById(R.id.today_order_money);
		
		pv_week_page = (TextView) findViewById(R.id.pv_week_page);
		uv_week_page = (TextView) findViewById(R.id.uv_week_page);
		week_conversion = (TextView) findViewById(R.id.week_conversion);
		week_order = (TextView) findViewById(R.id.week_order);
		week_order_money = (TextView) findViewById(R.id.week_order_money);
		
		market_time = (TextView) findViewById(R.id.market_time);
		
		// These values are final because the anonymous worker thread reads them. The request
		// carries a submit flag and the stored token.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("submit","1");
		params.put("token", GzwUtils.getToken(mContext));
		final RuntCustomProgressDialog dialog=new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");
		// Showing a dialog on a finishing activity would fail, so the dialog is only shown while
		// the activity is alive.
		if (!isFinishing()) {
			dialog.show();
		}
		new Thread(){
			@Override
			public void run() {
				// A blocking network call, which is why it runs on this worker thread rather than
				// the main thread.
				String my_data = GzwHttpUtils.submitPostData("https://www.storeapi.example/weshop/index.php?g=AppInterface&m=Shop&a=getShopDetail", params,"utf-8");
				// Toast.makeText on a plain thread needs a Looper, so one is prepared here before
				// any toast below is created.
				Looper.prepare();
				// Only a reply that starts with "{" is parsed. Any other text, including an empty
				// string, takes the network-error branch.
				if (my_data.startsWith("{")) {
					dialog.dismiss();
					List<Map<String, Object>> data =GzwParse.myDataParse(my_data);
					// Only the first parsed map is read. "result" must be present as an Integer,
					// because unboxing a missing value throws.
					int result = (Integer) data.get(0).get("result");
					final String msg =(String) data.get(0).get("msg");
					if (result == 1) {
						// Every key read here must be present. A missing one makes toString throw
						// on this thread before the UI is touched.
						final String viewCount_today =data.get(0).get("viewCount").toString();
						final String vistorCount_today =data.get(0).get("vistorCount").toString();
						final String rate_today =data.get(0).get("rate").toString();
						final String orderCount_today =data.get(0).get("orderCount").toString();
						final String orderMoneyCount_today =data.get(0).get("orderMoneyCount").toString();
						final String yesterday_viewCount =data.get(0).get("yesterday_viewCount").toString();
						final String yesterday_vistorCount =data.get(0).get("yesterday_vistorCount").toString();
						final String yesterday_rate =data.get(0).get("yesterday_rate").toString();
						final String yesterday_orderCount =data.get(0).get("yesterday_orderCount").toString();
						final String yesterday_orderMoneyCount =data.get(0).get("yesterday_orderMoneyCount").toString();
						final String weekend_viewCount =data.get(0).get("weekend_viewCount").toString();
						final String weekend_vistorCount =data.get(0).get("weekend_vistorCount").toString();
						final String weekend_rate =data.get(0).get("weekend_rate").toString();
						final String weekend_orderCount =data.get(0).get("weekend_orderCount").toString();
						final String weekend_orderMoneyCount =data.get(0).get("weekend_orderMoneyCount").toString();
						final String time =data.get(0).get("today_date").toString();
						// All view changes are posted to the main-thread handler, since views may
						// only be changed on that thread.
						handler.post( new Runnable() {
							@Override
							public void run() {
								pv_total_page.setText(weekend_viewCount);
								uv_total_visitor.setText(weekend_vistorCount);
								total_conversion.setText(weekend_rate);
								total_order.setText(weekend_orderCount);
								total_order_money.setText(weekend_orderMoneyCount);
								pv_week_page.setText(weekend_viewCount);
								uv_week_page.setText(weekend_vistorCount);
								week_conversion.setText(weekend_rate);
								week_order.setText(weekend_orderCount);
								week_order_money.setText(weekend_orderMoneyCount);
								pv_yesterday_page.setText(yesterday_viewCount);
								uv_yesterday_page.setText(yesterday_vistorCount);
								yesterday_conversion.setText(yesterday_rate);
								yesterday_order.setText(yesterday_orderCount);
								yesterday_order_money.setText(yesterday_orderMoneyCount);
								pv_today_page.setText(viewCount_today);
								uv_today_page.setText(vistorCount_today);
								today_conversion.setText(rate_today);
								today_order.setText(orderCount_today);
								today_order_money.setText(orderMoneyCount_today);
								market_time.setText(time);
								
								int pv_resid=R.color.pv_color;
								int uv_resid=R.color.uv_color;
								int conversion_resid=R.color.conversion_color;
								int order_resid=R.color.order_color;
								int order_money_resid=R.color.order_money_color;
								
								// Bar heights come only from the weekly figures, so a non-numeric
								// weekly value makes strTransformInt throw here.
								int pv_height=strTransformInt(weekend_viewCount);
								int uv_height=strTransformInt(weekend_vistorCount);
								int conversion_height=strTransformInt(weekend_rate);
								int order_height=strTransformInt(weekend_orderCount);
								int order_money_height=strTransformInt(weekend_orderMoneyCount);
								setImage(pv_total_img,pv_resid,pv_height,false);
								setImage(uv_total_img,uv_resid,uv_height,false);
								// Passing true selects the 2.8 multiplier for the conversion bar.
								// The other four bars use 0.8.
								setImage(total_conversion_img,conversion_resid,conversion_height,true);
								setImage(total_order_img,order_resid,order_height,false);
								setImage(total_order_money_img,order_money_resid,order_money_height,false);
								
							}
						});

					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				}else {
					dialog.dismiss();
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
				// loop() delivers the toasts already queued, then returns: the looper is quit first.
				Looper.myLooper().quitSafely();
				Looper.loop();//events dispatcher
			}
			
		}.start();
	}
	
	/**
	 * Sets the bar's background to the colour resource and its layout height in pixels. The height
	 * is capped at 350, scaled, then rounded half-up.
	 */
	public void setImage(ImageView myView,int resid,int myHeight,boolean tag) {
		// The cap keeps large counts from producing huge bars. A count of 5000 is treated as 350,
		// giving 350 × 0.8 = 280 px.
		if (myHeight > 350) {
			myHeight = 350;
		}
		int changeHeight;
		if (tag) {
			// String.valueOf of a double always contains ".", so strTransformInt rounds it. For
			// example, 50 × 2.8 gives 140 after rounding.
			changeHeight=strTransformInt(String.valueOf(myHeight * 2.8));
		}else {
			changeHeight=strTransformInt(String.valueOf(myHeight * 0.8));
		}
		myView.setBackgroundResource(resid);
		// The LayoutParams must be set back on the view for the new height to be laid out.
		ViewGroup.LayoutParams img_params = myView.getLayoutParams();
		img_params.height=changeHeight;
		myView.setLayoutParams(img_params);
	}
	
	/**
	 * Turns a numeric string into an int, rounding half-up when the string has a decimal point.
	 * Any other text, such as a value with a percent sign, throws NumberFormatException.
	 */
	public int strTransformInt(String str){
		int height;
		if(str.contains(".")){
			// BigDecimal rounding to zero decimals turns "12.5" into 13 and "-2.5" into -3, and
			// toString then gives a plain integer for parseInt.
			height = Integer.parseInt(new BigDecimal(str).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
		}else{
			height=Integer.parseInt(str);
		}
		return height;
	}

	/**
	 * Converts dp to pixels by multiplying by the screen density and truncating toward zero. With
	 * density 1.5, 5 dp gives 7.5, which becomes 7.
	 */
	public int dip2px(int dpValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale);
	}
}
