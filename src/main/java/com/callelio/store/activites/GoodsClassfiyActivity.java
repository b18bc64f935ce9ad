/*
 * Lets the user pick a product category from a three-column popup, saves the pick through
 * SharedPreferencesUtil and finishes. init flattens the ProductType tree from the intent into
 * first, second and third items, linking each child to its parent's list. onStart wires one
 * adapter per column. Tapping an item with no children ends the pick; otherwise the next column's
 * list is refilled in place with that item's children. secondList and thirdList therefore start
 * with every item of their level and later hold only the current parent's children.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.adapter.GoodsClassfiyFirstAdapter;
import com.callelio.store.adapter.GoodsClassfiySecondAdapter;
import com.callelio.store.adapter.GoodsClassfiyThirdAdapter;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.MapTypeList;
import com.callelio.store.entity.ProductType;
import com.callelio.store.model.GoodsClassfiyFirstItem;
import com.callelio.store.model.GoodsClassfiySecondItem;
import com.callelio.store.model.GoodsClassfiyThirdItem;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsClassfiyActivity extends BaseActivity{

	private GoodsClassfiyFirstItem firstItem;
	private GoodsClassfiySecondItem secondItem;
	private GoodsClassfiyThirdItem thirdItem;

	private RelativeLayout main_classfiy_rl_click;

	private PopupWindow popupWindow;
	private ListView leftLV;
	private ListView middleLV;
	private ListView rightLV;

	private List<GoodsClassfiyFirstItem> firstList;
	private List<GoodsClassfiySecondItem> secondList;
	private List<GoodsClassfiyThirdItem> thirdList;
	private List<ProductType> typeList;
	private Bundle bundle;

	private MapTypeList mapList;
	private TextView tv_classfiy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goods_manger_classfiy);
		
		setTitleBar(100);
		findView();
		init();
	}

	public void init(){
        bundle = new Bundle();
        typeList = new ArrayList<ProductType>();
        mapList = new MapTypeList();
		firstList = new ArrayList<GoodsClassfiyFirstItem>();
		secondList = new ArrayList<GoodsClassfiySecondItem>();
		thirdList = new ArrayList<GoodsClassfiyThirdItem>();
		// The intent must carry extras, since bundle.get is called on them unchecked; if "bundle"
		// holds no MapTypeList, typeList stays empty and the columns are blank.
		bundle = getIntent().getExtras();
		mapList = (MapTypeList) bundle.get("bundle");
		if (mapList!=null) {
			typeList = mapList.getMap().get("map");
		}
		OnClickListenerImpl l = new OnClickListenerImpl();
		main_classfiy_rl_click.setOnClickListener(l);
		
		// All three levels copy the level of the top-level entry, not their own. Example: one top
		// level with two children, each having one child, gives firstList 1 item, secondList 2 and
		// thirdList 2.
		for (int i= 0;i<typeList.size();i++){
			firstItem = new GoodsClassfiyFirstItem();
			firstItem.setId(typeList.get(i).getTerm_id());
			firstItem.setName(typeList.get(i).getName());
			firstItem.setLevel(typeList.get(i).getLevel());
			firstItem.setSecondList(new ArrayList<GoodsClassfiySecondItem>());
			firstList.add(firstItem);
			int size1 = typeList.get(i).getTerm().size();
			if (size1==0){
			}else{
				for(int j = 0;j< size1;j++){
					secondItem = new GoodsClassfiySecondItem();
					secondItem.setId(typeList.get(i).getTerm().get(j).getTerm_id());
					secondItem.setName(typeList.get(i).getTerm().get(j).getName());
					secondItem.setLevel(typeList.get(i).getLevel());
					secondItem.setThirdList(new ArrayList<GoodsClassfiyThirdItem>());
					secondList.add(secondItem);
					firstItem.getSecondList().add(secondItem);
					int size2 = typeList.get(i).getTerm().get(j).getTerm().size();
					if (size2==0){
					}else{
						for(int k = 0;k< size2;k++){
							thirdItem = new GoodsClassfiyThirdItem();
							thirdItem.setId(typeList.get(i).getTerm().get(j).getTerm().get(k).getTerm_id());
							thirdItem.setName(typeList.get(i).getTerm().get(j).getTerm().get(k).getName());
							thirdItem.setLevel(typeList.get(i).getLevel());
							thirdList.add(thirdItem);
							secondItem.getThirdList().add(thirdItem);
						}
					}
				}
			}
		}
	}
	
	@Override 
	protected void onStart() {
		super.onStart();
		// Adapters are rebuilt on every onStart over the current field lists; the listeners below
		// capture these instances, so the update helpers notify the adapters the columns show.
		final GoodsClassfiyFirstAdapter firstAdapter = new GoodsClassfiyFirstAdapter(GoodsClassfiyActivity.this, firstList);
		leftLV.setAdapter(firstAdapter);
		
		final GoodsClassfiySecondAdapter secondAdapter = new GoodsClassfiySecondAdapter(GoodsClassfiyActivity.this, secondList);
		
		middleLV.setAdapter(secondAdapter);
		
		final GoodsClassfiyThirdAdapter  thirdAdapter = new GoodsClassfiyThirdAdapter(
				GoodsClassfiyActivity.this, thirdList);
		rightLV.setAdapter(thirdAdapter);
		
		leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {

						// A childless first item is a final choice: the popup closes and
						// handleResult stores the item's own id, with "-1" passed as the first
						// argument.
						List<GoodsClassfiySecondItem> list2 = firstList.get(position).getSecondList();
						if(list2==null||list2.size()==0){
	    					popupWindow.dismiss();
							String firstId = firstList.get(position).getId();
							String selectedName = firstList.get(position).getName();
							handleResult("-1", firstId, selectedName);
	    					return;
						}
						// 三级列表只显示已选中的二级分类的子分类
						List<GoodsClassfiyThirdItem> list3 = secondAdapter.getSelectedPosition() == -1 ? null : thirdList;
						if(list3==null||list3.size()==0){
							rightLV.setVisibility(View.GONE);
						}else{
							rightLV.setVisibility(View.VISIBLE);
						}
						
						GoodsClassfiyFirstAdapter adapter = (GoodsClassfiyFirstAdapter) parent.getAdapter();
						
						
						// Tapping the item that is already selected does nothing. A new choice
						// clears the middle selection to -1 and hides the right column before
						// refilling the middle one.
						if(adapter.getSelectedPosition()!=position){
							adapter.setSelectedPosition(position);
							adapter.notifyDataSetChanged();
							// 新的二级列表还未选中，三级列表收起
							secondAdapter.setSelectedPosition(-1);
							rightLV.setVisibility(View.GONE);
							updateSecondListView(list2, secondAdapter);
						}
						
					}
				});
		//二级ListView点击 及数据更新事件
		middleLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
						// position indexes the middle column's current contents, which after a
						// left tap are only that item's children; a childless item ends the pick.
						List<GoodsClassfiyThirdItem> secondlist_2 = secondList.get(position).getThirdList();
                        if(secondlist_2==null||secondlist_2.size()==0){
   	    					popupWindow.dismiss();
   							String secondId = secondList.get(position).getId();
   							String selectedName = secondList.get(position).getName();
   							handleResult("-1", secondId, selectedName);
   	    					rightLV.setVisibility(View.GONE);
   	    					return;
						}
                        rightLV.setVisibility(View.VISIBLE);
						GoodsClassfiySecondAdapter adapter = (GoodsClassfiySecondAdapter) parent
								.getAdapter();
						
						// Only a changed selection refills thirdList, so tapping the same item
						// again leaves the right column unchanged.
						if(adapter.getSelectedPosition()!=position){
							adapter.setSelectedPosition(position);
							adapter.notifyDataSetChanged();
							
							
							updateThridListView(secondlist_2, thirdAdapter);
						}
					}
				});
		
		
		// rightLV.OnItemClick
		rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						popupWindow.dismiss();
						
						// The third item is read through the selected second item's own list
						// rather than thirdList, so a middle item must be selected first.
						int secondPosition = secondAdapter.getSelectedPosition();
						
						String secondId = secondList.get(secondPosition).getId();
						String thridId = secondList.get(secondPosition).getThirdList().get(position).getId();
						String selectedName = secondList.get(secondPosition).getThirdList().get(position).getName();
						handleResult(secondId, thridId, selectedName);
					}
				});

	}
	
	private void findView() {
		main_classfiy_rl_click = (RelativeLayout)findViewById(R.id.main_classfiy_rl_click);
		tv_classfiy = (TextView)findViewById(R.id.tv_classfiy);

		popupWindow = new PopupWindow(GoodsClassfiyActivity.this);

		View view = LayoutInflater.from(GoodsClassfiyActivity.this).inflate(
				R.layout.popup_layout, null);
		leftLV = (ListView) view.findViewById(R.id.pop_listview_left);
		middleLV = (ListView) view.findViewById(R.id.pop_listview_middle);
		rightLV = (ListView) view.findViewById(R.id.pop_listview_right);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		// Height is one and a half screen heights (a 1920 px screen gives 2880) and width is the
		// full screen width.
		popupWindow.setHeight(ScreenUtils.getScreenH(GoodsClassfiyActivity.this) * 3 / 2);
		popupWindow.setWidth(ScreenUtils.getScreenW(GoodsClassfiyActivity.this));


		// Every dismissal scrolls all three columns back to their first row, so the next opening
		// starts at the top.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				leftLV.setSelection(0);
				middleLV.setSelection(0);
				rightLV.setSelection(0);
			}
		});
	}

	
	class OnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.main_classfiy_rl_click:
				tab1OnClick();
				break;
			
			}
		}
	}

	private void tab1OnClick() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();

		} else {
			// The popup hangs below main_div_line. The -1 animation style asks for the platform
			// default and, because it is set after showing, applies from a later showing.
			popupWindow.showAsDropDown(findViewById(R.id.main_div_line));
			
			// 设置popwindow弹出效果
			popupWindow.setAnimationStyle(-1);

		}
	}
	
	private void updateSecondListView(List<GoodsClassfiySecondItem> list2,
			GoodsClassfiySecondAdapter secondAdapter) {
		// Refills secondList in place rather than replacing it, keeping the same object that was
		// passed to the middle adapter in onStart; updateThridListView does the same for
		// thirdList.
		secondList.clear();
		secondList.addAll(list2);
		secondAdapter.notifyDataSetChanged();
	}

private void updateThridListView(List<GoodsClassfiyThirdItem> list3,
			GoodsClassfiyThirdAdapter thirdAdapter) {
	thirdList.clear();
	thirdList.addAll(list3);
	thirdAdapter.notifyDataSetChanged();
	}
	/**
	 * 所选分类接口
	 * handleResult
	 */
	private void handleResult(String firstId, String secondId, String selectedName) {
		// Saves the second argument as the type id and the name as the type name. For a childless
		// first or second item that argument is the item's own id, and for a third item it is the
		// third item's id.
		SharedPreferencesUtil.writeTypeIdMe(secondId, getApplicationContext());
		SharedPreferencesUtil.writeTypeName(selectedName, getApplicationContext());
		GoodsClassfiyActivity.this.finish();
	}


}
