/*
 * Shows one product picked from a list passed in the launching Intent, lets the user edit four
 * prices for each of its groups, checks those prices and posts them to a server. onCreate reads
 * the product at index pos and fills the header views. It also seeds mapList with one MyGroup per
 * group, taken from the product's current values. In each row, the text watchers replace that
 * row's mapList entry whenever a field changes. submit checks every mapList entry using rules
 * chosen by item_supply, then serializes the entries with Gson and posts them.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.Group;
import com.callelio.store.entity.MapProduct;
import com.callelio.store.entity.MyGroup;
import com.callelio.store.entity.Product_Manager;
import com.callelio.store.utils.AUtils;
import com.callelio.store.view.CLEditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布新产品
 */
public class ReleaseGoodsActivity extends BaseActivity{
	
	/**
	 * These views are bound by ViewUtils.inject in onCreate and are null before that call.
	 */
	@ViewInject(R.id.lv)private ListView lv;
	@ViewInject(R.id.img)private ImageView img;
	@ViewInject(R.id.name)private TextView name;
	@ViewInject(R.id.price)private TextView price;
	@ViewInject(R.id.store)private TextView store;
	@ViewInject(R.id.pur)private TextView pur;
	/**
	 * Visible only when the product's item_supply is "1"; it holds the supplier purchase price and
	 * the supplier sale range.
	 */
	@ViewInject(R.id.fenxiao)private RelativeLayout fenxiao;
	@ViewInject(R.id.qujian)private TextView qujian;
	
	
	/**
	 * Taken from the Intent extras under the key "bundle"; its map must hold the product list
	 * under the key "mList".
	 */
	private MapProduct mp;
	private Bundle bundle;
	private Map<String,List<Product_Manager>> map;
	private MyAdapter adapter;
	private List<Product_Manager> mList;
	private BitmapUtils bitmapUtils;
	/**
	 * Index of the edited product in mList, read from the "position" extra with a default of 0;
	 * every adapter and submit lookup goes through it.
	 */
	private int pos;
	
	/**
	 * Edited prices keyed by the row position within the product's group list; seeded in onCreate,
	 * overwritten by MyTextWatcher and read by submit.
	 */
	private Map<Integer,MyGroup> mapList;
	private String supplyId="";
	private int count=0;
	/**
	 * The "type" extra; "0" selects the first endpoint in submit and any other value the second,
	 * so the extra must be present for type.equals to work.
	 */
	private String type="";
	private String url="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_goods);
		// Binds the annotated fields and the submit click handler, so it must run after
		// setContentView has created the views.
		ViewUtils.inject(this);
		
		setTitleBar(100);
		// init must run before the seeding loop below, which writes into mapList.
		init();
		pos = getIntent().getIntExtra("position", 0);
		type = getIntent().getStringExtra("type");
		
		bundle = getIntent().getExtras();
		mp = (MapProduct) bundle.get("bundle");
		map = mp.getMap();
		mList = map.get("mList");
		name.setText(mList.get(pos).getItemName());
		price.setText(mList.get(pos).getItemPrice());
		store.setText(mList.get(pos).getItemStore());
		bitmapUtils.display(img, mList.get(pos).getItemPortrait());
		
		supplyId = mList.get(pos).getItem_supply();
		// item_supply must be non-null here; "1" shows the supplier block with a range such as "10
		// ~ 20", and any other value hides it.
		if(supplyId.equals("1")){
			fenxiao.setVisibility(View.VISIBLE);
			pur.setText(mList.get(pos).getSupply().getPurchase_price());
			qujian.setText(mList.get(pos).getSupply().getSale_price_min()+" ~ "+mList.get(pos).getSupply().getSale_price_max());
		}else{
			fenxiao.setVisibility(View.GONE);
		}
		
		// Seeds one entry per group, keyed 0 to count-1, so submit checks and sends every group
		// even if the user edits none; a product with 3 groups gives keys 0, 1 and 2.
		count = mList.get(pos).getGroup().size();
		for(int i=0;i<count;i++){
			MyGroup g = new MyGroup();
			g.setGroupId(mList.get(pos).getGroup().get(i).getId());
			g.setPurchasePrice(mList.get(pos).getGroup().get(i).getPurchase_price());
			g.setSuggestPrice(mList.get(pos).getGroup().get(i).getSuggest_price());
			g.setSalePriceMin(mList.get(pos).getGroup().get(i).getSale_price_min());
			g.setSalePriceMax(mList.get(pos).getGroup().get(i).getSale_price_max());
			mapList.put(i, g);
		}
		
		adapter = new MyAdapter(mList);
		lv.setAdapter(adapter);
		
	}
	
	/**
	 * Creates empty containers; onCreate then replaces mp, bundle, map and mList, while mapList
	 * and bitmapUtils are kept.
	 */
	public void init(){
		bitmapUtils = new BitmapUtils(getApplicationContext());
		mp = new MapProduct();
		bundle = new Bundle();
		map = new HashMap<String, List<Product_Manager>>();
		mList = new ArrayList<Product_Manager>();
		mapList = new HashMap<Integer,MyGroup>();
	}
	
	/**
	 * One row per group of the product at pos; although the adapter holds the whole product list,
	 * only the entry at pos is read.
	 */
	class MyAdapter extends BaseAdapter{

		private List<Product_Manager> mList;
		
		MyAdapter(List<Product_Manager> mList){
			super();
			this.mList = mList;
		}
		@Override
		public int getCount() {
			return mList.get(pos).getGroup().size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the group as loaded from the product, not the edited values held in mapList.
			return mList.get(pos).getGroup().get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView=LayoutInflater.from(ReleaseGoodsActivity.this).inflate(R.layout.boss_item, null);
				ViewUtils.inject(holder,convertView);
				convertView.setTag(holder);
			}else{
				// A recycled row calls clearTextChangedListeners before its fields get new text,
				// because watchers still attached from its previous position would react to the
				// setText calls below.
				holder = (ViewHolder) convertView.getTag();
				holder.goods_price.clearTextChangedListeners();
				holder.goods_sug_price.clearTextChangedListeners();
				holder.max_price.clearTextChangedListeners();
				holder.min_price.clearTextChangedListeners();
			}
			String name = mList.get(pos).getGroup().get(position).getName();
			String price = mList.get(pos).getGroup().get(position).getPurchase_price();
			String sug = mList.get(pos).getGroup().get(position).getSuggest_price();
			String max = mList.get(pos).getGroup().get(position).getSale_price_max();
			String min = mList.get(pos).getGroup().get(position).getSale_price_min();
			
			// A value that is null, empty or the literal "null" shows as an empty field, and
			// prices equal to "0" also show blank; mapList keeps the original "0" until the user
			// edits that row.
			if(name==null||name.equals("")||name.equals("null")){
				holder.groupName.setText("");
			}else{
			    holder.groupName.setText(name);
			}
			if(price==null||price.equals("")||price.equals("0")||price.equals("null")){
				holder.goods_price.setText("");
			}else{
			    holder.goods_price.setText(price);
			}
			if(sug==null||sug.equals("")||sug.equals("0")||sug.equals("null")){
				holder.goods_sug_price.setText("");
			}else{
			    holder.goods_sug_price.setText(sug);
			}
			if(max==null||max.equals("")||max.equals("0")||max.equals("null")){
				holder.max_price.setText("");
			}else{
			    holder.max_price.setText(max);
			}
			if(min==null||min.equals("")||min.equals("0")||min.equals("null")){
				holder.min_price.setText("");
			}else{
			    holder.min_price.setText(min);
			}
			
			// The tag records the position the row now shows, so a watcher reads the current
			// position rather than the one at creation.
			holder.goods_price.setTag(position);
			holder.goods_sug_price.setTag(position);
			holder.max_price.setTag(position);
			holder.min_price.setTag(position);
			
			// Watchers are added only after setText, so filling the fields does not fire them;
			// codes 0 to 3 mark purchase, suggested, max and min.
			holder.goods_price.addTextChangedListener(new MyTextWatcher(holder,0));
			holder.goods_sug_price.addTextChangedListener(new MyTextWatcher(holder,1));
			holder.max_price.addTextChangedListener(new MyTextWatcher(holder,2));
			holder.min_price.addTextChangedListener(new MyTextWatcher(holder,3));
			
			return convertView;
		}
		
		class ViewHolder{
			@ViewInject(R.id.groupName)TextView groupName;
			@ViewInject(R.id.goods_price)CLEditText goods_price;
			@ViewInject(R.id.goods_sug_price)CLEditText goods_sug_price;
			@ViewInject(R.id.max_price)CLEditText max_price;
			@ViewInject(R.id.min_price)CLEditText min_price;
		}
		
		/**
		 * Builds a fresh MyGroup from the changed text plus the current text of the other three
		 * fields, so each mapList entry always holds all four fields of its row.
		 */
		class MyTextWatcher implements TextWatcher{

			private ViewHolder holder;
			private int type;
			private MyGroup group;
			private int index=999;
			
			MyTextWatcher(ViewHolder holder,int type){
				super();
				this.holder = holder;
				this.type = type;
			}
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// For example, typing "12" into the purchase field of row 2 runs case 0, reads
				// index 2 from the tag and stores a group with purchase "12" under key 2.
				switch (type) {
				case 0:
					group = new MyGroup();
					index = (Integer)holder.goods_price.getTag();
					group.setGroupId(mList.get(pos).getGroup().get(index).getId());
					group.setPurchasePrice(s.toString());
					group.setSuggestPrice(holder.goods_sug_price.getText().toString());
					group.setSalePriceMax(holder.max_price.getText().toString());
					group.setSalePriceMin(holder.min_price.getText().toString());
					mapList.put(index, group);
					break;
				case 1:
					group = new MyGroup();
					index = (Integer)holder.goods_sug_price.getTag();
					group.setGroupId(mList.get(pos).getGroup().get(index).getId());
					group.setPurchasePrice(holder.goods_price.getText().toString());
					group.setSuggestPrice(s.toString());
					group.setSalePriceMax(holder.max_price.getText().toString());
					group.setSalePriceMin(holder.min_price.getText().toString());
					mapList.put(index, group);
					break;
				case 2:
					group = new MyGroup();
					index = (Integer)holder.max_price.getTag();
					group.setGroupId(mList.get(pos).getGroup().get(index).getId());
					group.setPurchasePrice(holder.goods_price.getText().toString());
					group.setSuggestPrice(holder.goods_sug_price.getText().toString());
					group.setSalePriceMax(s.toString());
					group.setSalePriceMin(holder.min_price.getText().toString());
					mapList.put(index, group);
					break;
				case 3:
					group = new MyGroup();
					index = (Integer)holder.min_price.getTag();
					group.setGroupId(mList.get(pos).getGroup().get(index).getId());
					group.setPurchasePrice(holder.goods_price.getText().toString());
					group.setSuggestPrice(holder.goods_sug_price.getText().toString());
					group.setSalePriceMax(holder.max_price.getText().toString());
					group.setSalePriceMin(s.toString());
					mapList.put(index, group);
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	/**
	 * Checks the mapList entries, stops at the first failing entry with a single toast, and posts
	 * only if every entry passes.
	 */
	@OnClick(R.id.submit)
	public void submit(View v){
		
		boolean flag=true;
		
		Set<Integer> s = mapList.keySet();
		Iterator<Integer> it = s.iterator();
		
		String item_supply = mList.get(pos).getItem_supply();
		String itemId = mList.get(pos).getGoods_id();
		String item_price = mList.get(pos).getItemPrice();
		try {
			while(it.hasNext()){
				MyGroup group = new MyGroup();
				Integer key = it.next();
				group=mapList.get(key);
			
				// With item_supply "0", the purchase price must be above 0, at most the minimum
				// sale price and at most the item price, and the suggested price must lie within
				// [min, max]. For example, purchase 12 with min 10 fails the first check.
				if(item_supply.equals("0")){
					if(Double.parseDouble(group.getPurchasePrice())>Double.parseDouble(group.getSalePriceMin())
							||Double.parseDouble(group.getPurchasePrice())==0){//采购价
						flag=false;
						Toast.makeText(mContext, "采购价必须小于或等于最低售价,且大于0", Toast.LENGTH_SHORT).show();
						break;
					}else if(Double.parseDouble(group.getPurchasePrice())>Double.parseDouble(item_price)){//销售价
						flag=false;
						Toast.makeText(mContext, "采购价必须小于或等于售价", Toast.LENGTH_SHORT).show();
						break;
					}else if(Double.parseDouble(group.getSuggestPrice())>Double.parseDouble(group.getSalePriceMax())
							||Double.parseDouble(group.getSuggestPrice())<Double.parseDouble(group.getSalePriceMin())){//建议价格
						flag=false;
						Toast.makeText(mContext, "建议售价必须在区间之内", Toast.LENGTH_SHORT).show();
						break;
					}
				}else{
					// For any other item_supply, prices are checked against the supplier values.
					// With supplier purchase 8 and supplier max 30, a group with purchase 9, min
					// 10, max 25 and suggested 15 passes every check.
					double purpp = Double.parseDouble(mList.get(pos).getSupply().getPurchase_price());//供货商最低
					double maxpp = Double.parseDouble(mList.get(pos).getSupply().getSale_price_max());
					double pur = Double.parseDouble(group.getPurchasePrice());
					double minp = Double.parseDouble(group.getSalePriceMin());
					double maxp = Double.parseDouble(group.getSalePriceMax());
					double sugp = Double.parseDouble(group.getSuggestPrice());
					if(pur<purpp){
						flag=false;
						Toast.makeText(mContext, "采购价要大于或等于供货商采购价", Toast.LENGTH_SHORT).show();
						break;
					}else if(pur>minp){
						flag=false;
						Toast.makeText(mContext, "采购价必须小于或等于最低售价", Toast.LENGTH_SHORT).show();
						break;
					}else if(sugp<minp||sugp>maxp){
						flag=false;
						Toast.makeText(mContext, "建议售价必须在区间之内", Toast.LENGTH_SHORT).show();
						break;
					}else if(maxp>maxpp){
						flag=false;
						Toast.makeText(mContext, "最大值要小于或等于供货商区间最大值", Toast.LENGTH_SHORT).show();
						break;
					}else if(pur>minp){
						flag=false;
						Toast.makeText(mContext, "采购价必须小于或等于最低售价", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		} catch (NumberFormatException e) {//价格未填或不是数字
			flag=false;
			Toast.makeText(mContext, "价格输入有误", Toast.LENGTH_SHORT).show();
		}
		
		if(flag){
			List<MyGroup> list = new ArrayList<MyGroup>();
			Set<Integer> s1 = mapList.keySet();
			Iterator<Integer> it1 = s1.iterator();
			while(it1.hasNext()){
				MyGroup o = new MyGroup();
				Integer key1 = it1.next();
				o = mapList.get(key1);
				list.add(o);
			}
			// UPPER_CAMEL_CASE capitalizes the first letter of each serialized field name, so a
			// field named groupId would be written as GroupId.
			Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
			String obj=gson.toJson(list);
			Map<String, String> params = new HashMap<String, String>();
			// token is not declared here and comes from BaseActivity.
			params.put("token", token);
			params.put("itemId", itemId);
			params.put("group", obj);
			if(type.equals("0")){
				url="https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=test1";
			}else{
				url="https://www.shop.example/weshop/index.php?g=AppInterface&m=supply&a=update_retail_item";
			}
			AUtils.post(url, params, new AUtils.Callback() {
				
				@Override
				public void response(String url, byte[] result) {
					String json;
					try {
						// The reply is decoded as UTF-8. A result of "1" closes the activity, and
						// the server's msg is shown in either case; JSON or decoding errors are
						// only printed.
						json = new String(result,"utf-8");
						JSONObject obj = new JSONObject(json);
						if(obj.getString("result").equals("1")){//成功
							finish();
						}
						Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public boolean isCanncel(String url) {
					// Returns false for any url.
					return false;
				}
			});
		}
	}

}
