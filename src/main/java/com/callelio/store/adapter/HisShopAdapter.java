/*
 * Shows a list of HisShop entries as rows, each with the shop's nickname and a left, middle and
 * right slot for its first items (image, name, price). getView reuses inflated rows through a
 * ViewHolder whose views xUtils injects, fills the slots by item count (zero to three), then tags
 * the clickable views with the row position. Each click listener reads that tag back to find its
 * shop: the title opens HisShopMainActivity with the shop URL and nickname, and a filled slot
 * opens HisShopProductDetailActivity with that item's URL, name and a slot number from "1" to "3".
 */
package com.callelio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.activites.HisShopMainActivity;
import com.callelio.store.activites.HisShopProductDetailActivity;
import com.callelio.store.entity.HisShop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HisShopAdapter extends BaseAdapter{

	private Context context;
	 private List<HisShop> shop;
	 /**
	  * Shared by every row, not one per row: it holds the nickname of the row bound last and is
	  * only read right after getView sets it.
	  */
	 private String title;
	public HisShopAdapter(Context context, List<HisShop> entity) {
		super();
		this.context = context;
		// The list is kept by reference, so later changes to it show up in getCount and getView.
		this.shop = entity;
	}

	@Override
	public int getCount() {
		return shop.size();
	}

	@Override
	public Object getItem(int position) {
		return shop.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its holder injected once; a recycled row brings its holder
		// back from the tag, so the views are not looked up again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hisshop_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		Log.i("position的值为", position+"");
		HisShop hisShop = shop.get(position);
		// The item count picks which slots get filled; a shop with a null item list would throw
		// here.
		int count=hisShop.getItem().size();
		//图片地址在域名之后带有扩展名时才加载图片
		switch (count) {
		case 0:
			holder.img_left.setImageResource(R.drawable.no_img);
			holder.img_middle.setImageResource(R.drawable.no_img);
			holder.img_right.setImageResource(R.drawable.no_img);
			holder.content_left.setText("");
			holder.price_left.setText("");
			holder.content_middle.setText("");
			holder.content_right.setText("");
			holder.price_middle.setText("");
			holder.price_right.setText("");
			break;
		case 1:
			if(count==1){
				String img1= hisShop.getItem().get(0).getImage();
				if(img1!="" && img1.lastIndexOf(".")>img1.lastIndexOf("www.shop.example")+"www.shop.example".length()){
					ImageLoader.getInstance().displayImage(img1, holder.img_left);
				}else{
					holder.img_left.setImageResource(R.drawable.no_img);
				}
				holder.content_left.setText(hisShop.getItem().get(0).getItem_name());
				// Prices are shown with a "￥" prefix in front of the item's price value.
				holder.price_left.setText("￥"+hisShop.getItem().get(0).getItem_price());
				ImageLoader.getInstance().displayImage("", holder.img_middle);
				ImageLoader.getInstance().displayImage("", holder.img_right);
				// The unused slots are blanked because a recycled row may still show text from
				// another shop's items.
				holder.content_middle.setText("");
				holder.content_right.setText("");
				holder.price_middle.setText("");
				holder.price_right.setText("");
			}
			break;
			//2个商品
		case 2:
			{
				String img1= hisShop.getItem().get(0).getImage();
				if(img1!="" && img1.lastIndexOf(".")>img1.lastIndexOf("www.shop.example")+"www.shop.example".length()){
					ImageLoader.getInstance().displayImage(img1, holder.img_left);
				}else{
					holder.img_left.setImageResource(R.drawable.no_img);
				}
				
				holder.content_left.setText(hisShop.getItem().get(0).getItem_name());
				holder.price_left.setText("￥"+hisShop.getItem().get(0).getItem_price());
				String img2= hisShop.getItem().get(1).getImage();
				if(img2!="" && img2.lastIndexOf(".")>img2.lastIndexOf("www.shop.example")+"www.shop.example".length()){
					ImageLoader.getInstance().displayImage(img2, holder.img_middle);
				}else{
					holder.img_middle.setImageResource(R.drawable.no_img);
				}
				holder.content_middle.setText(hisShop.getItem().get(1).getItem_name());
				holder.price_middle.setText("￥"+hisShop.getItem().get(1).getItem_price());
				
				// With two items, only the right slot is cleared.
				ImageLoader.getInstance().displayImage("", holder.img_right);
				holder.content_right.setText("");
				holder.price_right.setText("");
			}
			break;
			//3个商品
		case 3:
			{
				String img1= hisShop.getItem().get(0).getImage();
				if(img1!="" && img1.lastIndexOf(".")>img1.lastIndexOf("www.shop.example")+"www.shop.example".length()){
					ImageLoader.getInstance().displayImage(img1, holder.img_left);
				}else{
					holder.img_left.setImageResource(R.drawable.no_img);
				}
				
				holder.content_left.setText(hisShop.getItem().get(0).getItem_name());
				holder.price_left.setText("￥"+hisShop.getItem().get(0).getItem_price());
				String img2= hisShop.getItem().get(1).getImage();
				if(img2!="" && img2.lastIndexOf(".")>img2.lastIndexOf("www.shop.example")+"www.shop.example".length()){
					ImageLoader.getInstance().displayImage(img2, holder.img_middle);
				}else{
					holder.img_middle.setImageResource(R.drawable.no_img);
				}
				holder.content_middle.setText(hisShop.getItem().get(1).getItem_name());
				holder.price_middle.setText("￥"+hisShop.getItem().get(1).getItem_price());
				
				String img3= hisShop.getItem().get(2).getImage();
				if(img3!="" && img3.lastIndexOf(".")>img3.lastIndexOf("www.shop.example")+"www.shop.example".length()){
					ImageLoader.getInstance().displayImage(img3, holder.img_right);
				}else{
					holder.img_right.setImageResource(R.drawable.no_img);
				}
				holder.content_right.setText(hisShop.getItem().get(2).getItem_name());
				holder.price_right.setText("￥"+hisShop.getItem().get(2).getItem_price());
			}
			break;
		}
		//设置每个控件的tag值
		holder.title_layout.setTag(position);
		// The click listeners parse the row position back from these tags. A recycled view
		// therefore resolves to the row it shows now, not to the row it was first bound for.
		holder.img_left.setTag(position);
		holder.img_middle.setTag(position);
		holder.img_right.setTag(position);
		holder.content_left.setTag(position);
		holder.content_middle.setTag(position);
		holder.content_right.setTag(position);
		holder.price_left.setTag(position);
		holder.price_middle.setTag(position);
		holder.price_right.setTag(position);
		holder.left_layout.setTag(position);
		holder.middle_layout.setTag(position);
		holder.right_layout.setTag(position);
		//商店名称
		Log.i("position的值", position+"");
		// The row heading comes from the same shop's nickname.
		title=shop.get(position).getShop_nickname();
		holder.title.setText(title);
		
		//商店标题点击事件
		holder.title_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag was set from an int, so toString and parseInt give back the row
				// position.
				final int index=Integer.parseInt(v.getTag().toString());
				String shop_url=shop.get(index).getShop_url();
				Intent intent=new Intent();
				intent.setClass(context, HisShopMainActivity.class);
				intent.putExtra("shop_url", shop_url);
				intent.putExtra("title", shop.get(index).getShop_nickname());
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
		//第一个商品点击事件
		holder.left_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final	int index=Integer.parseInt(v.getTag().toString());
				// A tap on an empty left slot does nothing. Each slot sends its URL under its own
				// key (url_left, url_middle, url_right) plus an index string naming the slot.
				if(shop.get(index).getItem().size()>=1){
					Intent intent=new Intent();
					intent.setClass(context, HisShopProductDetailActivity.class);
					intent.putExtra("url_left", shop.get(index).getItem().get(0).getUrl());
					intent.putExtra("title", shop.get(index).getItem().get(0).getItem_name());
					intent.putExtra("index", "1");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				
			}
		});
		//第二个商品点击事件       从1开始
		holder.middle_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final int index=Integer.parseInt(v.getTag().toString());
				final Intent intent=new Intent();
				intent.setClass(context, HisShopProductDetailActivity.class);
				// The middle slot opens only when the shop has at least two items.
				if(shop.get(index).getItem().size()>=2){
					intent.putExtra("url_middle", shop.get(index).getItem().get(1).getUrl());
					intent.putExtra("title", shop.get(index).getItem().get(1).getItem_name());
					intent.putExtra("index", "2");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		//第三个商品点击事件     从2开始
		holder.right_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final int index=Integer.parseInt(v.getTag().toString());
				// The right slot needs exactly three items; any other count leaves the tap without
				// effect.
				if(shop.get(index).getItem().size()==3){
					Intent intent=new Intent();
					intent.setClass(context, HisShopProductDetailActivity.class);
					intent.putExtra("url_right", shop.get(index).getItem().get(2).getUrl());
					intent.putExtra("title", shop.get(index).getItem().get(2).getItem_name());
					intent.putExtra("index", "3");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		// The returned row is the recycled one when Android supplied it, or the newly inflated
		// one.
		return convertView;
	}
	/**
	 * Holds one inflated row's views. Fields are filled by ViewUtils.inject from the ids in
	 * hisshop_item, so each annotated id must exist in that layout.
	 */
	class ViewHolder {
		@ViewInject(R.id.img_left)
		private ImageView img_left;
		@ViewInject(R.id.img_middle)
		private ImageView img_middle;
		@ViewInject(R.id.img_right)
		private ImageView img_right;
		@ViewInject(R.id.content_left)
		private TextView content_left;
		@ViewInject(R.id.content_middle)
		private TextView content_middle;
		@ViewInject(R.id.content_right)
		private TextView content_right;
		@ViewInject(R.id.price_left)
		private TextView price_left;
		@ViewInject(R.id.price_middle)
		private TextView price_middle;
		@ViewInject(R.id.price_right)
		private TextView price_right;
		@ViewInject(R.id.title)
		private TextView title; 
		@ViewInject(R.id.title_layout)
		private RelativeLayout title_layout;
		@ViewInject(R.id.left_layout)
		private LinearLayout left_layout;
		@ViewInject(R.id.middle_layout)
		private LinearLayout middle_layout;
		@ViewInject(R.id.right_layout)
		private LinearLayout right_layout;
	}

}
