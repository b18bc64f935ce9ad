/*
 * Shows a paged list of shops, each with its products, in a pull-to-refresh XListView. getDataList
 * posts the token and a page counter to the shop-list endpoint. It parses the JSON reply into
 * HisShop and HisShop_Product objects and appends them to the list the adapter displays. onRefresh
 * restarts from page 0 with an empty list, and onLoadMore asks for the next page until the list
 * holds as many shops as the server total. Both wait two seconds before acting.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.adapter.HisShopAdapter;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.HisShop;
import com.callelio.store.entity.HisShop_Product;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.AUtils;
import com.callelio.store.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisShopActivity extends BaseActivity implements XListView.IXListViewListener{

	private Handler mHandler;

	 @ViewInject(R.id.list)
     private XListView mylist;
	 
	private List<HisShop> shop;
	private HisShop hisShop;
	private HisShop_Product product;
	private List<HisShop_Product> products;
	private HisShopAdapter adapter;
	/**
	 * Total shop count reported by the server in data.num; onLoadMore compares it with shop.size()
	 * to detect the last page.
	 */
	private int num;
	/**
	 * Page index sent as the count parameter, where 0 is the first page.
	 */
	private int count = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.his_shop);
		ViewUtils.inject(this);
		setTitleBar(100);
		shop = new ArrayList<HisShop>();
		mylist.setPullLoadEnable(true);
		mylist.setXListViewListener(this);
		mHandler = new Handler();
		getDataList();
		// The response callback calls adapter.notifyDataSetChanged, so adapter has to be assigned
		// before any response is handled.
		adapter = new HisShopAdapter(getApplicationContext(), shop);
		mylist.setAdapter(adapter);
	
	}
	
	


	public void getDataList(){
		Map<String,String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("count", count+"");
		AUtils.post("https://www.shop.example/weshop/index.php?g=AppInterface&m=HisShop&a=shopList", params, new AUtils.Callback() {
		
			@Override
			public void response(String url, byte[] data) {
				String jsonStr;
				try {
					jsonStr = new String(data,"utf-8");
					
					JSONObject json = new JSONObject(jsonStr);
					String flag = json.getString("result");
					// Only a result of "1" changes the list; any other value leaves shop as it
					// was. Each shop's item array becomes its own product list.
					if(flag.equals("1")){
						JSONObject datas = json.getJSONObject("data");
						JSONArray shopList = datas.getJSONArray("shopList");
						num = Integer.parseInt(datas.getString("num"));
						for(int i=0;i<shopList.length();i++){
							JSONObject shopJson = (JSONObject) shopList.opt(i);
							hisShop = new HisShop();
							hisShop.setId(shopJson.getString("id"));
							hisShop.setShop_nickname(shopJson.getString("shop_nickname"));
							hisShop.setShop_url(shopJson.getString("shop_url"));
							
							JSONArray item = shopJson.getJSONArray("item");
							products = new ArrayList<HisShop_Product>();
							for(int j=0;j<item.length();j++){
								JSONObject item_m = (JSONObject) item.opt(j);
								product = new HisShop_Product();
								product.setId(item_m.getString("id"));
								product.setImage(item_m.getString("image"));
								product.setItem_name(item_m.getString("item_name"));
								product.setItem_price(item_m.getString("item_price"));
								product.setUrl(item_m.getString("url"));
								products.add(product);
							}
							hisShop.setItem(products);
							
							shop.add(hisShop);
						}
						
						adapter.notifyDataSetChanged();
					}
					
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					// A malformed reply is only logged. Shops appended before the failing entry
					// stay in the list, but the adapter is not notified of them.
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
	 * Ends both the refresh and load-more animations and shows the last refresh time stored by
	 * SharedPreferencesUtil.
	 */
	private void onLoad() {
		mylist.stopRefresh();
		mylist.stopLoadMore();
		mylist.setRefreshTime(SharedPreferencesUtil.readTime(getApplicationContext()));
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting count and clearing shop before fetching makes a refresh replace the
				// list instead of appending page 0 a second time.
				count = 0;
				shop.clear();
				adapter.notifyDataSetChanged();
				getDataList();
				onLoad();
			}
		}, 2000);
	}



	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With num 25 and 25 shops loaded, this shows the last-page toast. Otherwise count
				// rises by one and the next page is appended.
				if(num == shop.size()){
					Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_LONG).show();
					onLoad();
				}else{
					count++;
					getDataList();
					onLoad();
				}
			}
		}, 2000);
	}
	
	
	
}
