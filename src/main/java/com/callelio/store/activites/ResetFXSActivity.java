/*
 * Lets the user check retail entries in one group and move them, in one request, to a group picked
 * in a dialog. onCreate reads a Map_XS_Group and a "position" index from the intent, and that
 * index picks the group whose retail entries the main list shows. Tapping a row flips a 0/1 flag
 * in cmap and keeps its retail id in changeMap, both keyed by row index, while idList holds the
 * group chosen in the dialog. Confirming the dialog runs commitData, and if the server returns
 * success, getGroup reloads the groups, clears and reseeds all selection maps, and builds a new
 * adapter. pos is never changed, so the reloaded data must still have a group at that index.
 */
package com.callelio.store.activites;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.FXS_Group;
import com.callelio.store.entity.Map_XS_Group;
import com.callelio.store.utils.AUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class ResetFXSActivity extends BaseActivity {
	@ViewInject(R.id.lv)
	private ListView lv;
	@ViewInject(R.id.bottom)
	private RelativeLayout bottom;
	/**
	 * Filled from the "list" key of the passed map, then replaced by the parsed server reply in
	 * getGroup.
	 */
	private List<FXS_Group> list;
	private Map_XS_Group m;
	private Map<String, List<FXS_Group>> map;
	private MyAdapter adapter;
	private Bundle bundle;
	/**
	 * pos is the group index from the "position" extra (default 0), and every lookup of the shown
	 * group goes through it; count is that group's number of retail rows.
	 */
	private int count,pos=0;
	private Typeface iconfont;
	/**
	 * Row index to 0 (unchecked) or 1 (checked); MyAdapter unboxes get(position), so each row
	 * index needs an entry, which onCreate and getGroup seed with 0.
	 */
	private Map<Integer, Integer> cmap = new HashMap<Integer, Integer>();
	/**
	 * Row index to retail id, only for checked rows; commitData joins its values.
	 */
	private Map<Integer, String> changeMap = new HashMap<Integer, String>();
	/**
	 * Dialog row index to group id, or "" when not chosen; the dialog keeps at most one value
	 * non-empty, and being a field it outlives each dialog.
	 */
	private Map<Integer, String> idList = new HashMap<Integer, String>();
	private java.util.List<String> ids = new ArrayList<String>();
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_fxs);
		ViewUtils.inject(this);
		setTitleBar(100);
		init();
		// The extras must hold a Map_XS_Group under "bundle", since getMap is called on the
		// result.
		bundle=this.getIntent().getExtras();
		pos=this.getIntent().getIntExtra("position", 0);
		m = (Map_XS_Group) bundle.get("bundle");
		map = m.getMap();
		list = map.get("list");
		// The "list" entry must have a group at pos, or this throws before any row is shown.
		count = list.get(pos).getRetail().size();
		for (int i = 0; i < count; i++) {
			cmap.put(i, 0);
		}
		// One unchosen entry per group, which replaces the key-0 entry that init put in.
		for (int i = 0; i < list.size(); i++) {
			idList.put(i, "");
		}
		adapter = new MyAdapter(list);
		lv.setAdapter(adapter);
	}

	/**
	 * Only sets placeholders, the icon font and the image loader; onCreate replaces bundle, list,
	 * m and map straight after.
	 */
	public void init() {
		bundle=new Bundle();
		list=new ArrayList<FXS_Group>();
		m=new Map_XS_Group();
		map=new HashMap<String, List<FXS_Group>>();
		iconfont = Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");
		idList.put(0, "");
		bitmapUtils=new BitmapUtils(mContext);
	}
	
	@OnClick(R.id.bottom)
	public void bottom(View v){
		showGroupDialog();
	}

	/**
	 * The dialog lists every group in list; confirm posts and closes, cancel only closes and
	 * leaves idList as it was.
	 */
	public void showGroupDialog() {
		View v =this.getLayoutInflater().inflate(R.layout.group,null);
		final Dialog dialog = new Dialog(mContext,R.style.MyDialogStyle);
		dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		
		LinearLayout qd=(LinearLayout) v.findViewById(R.id.qd);
		LinearLayout qx=(LinearLayout) v.findViewById(R.id.qx);
		ListView lv=(ListView) v.findViewById(R.id.lv);
		MyGroupAdapter adapter=new MyGroupAdapter(list);
		lv.setAdapter(adapter);
		
		
		qd.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitData();
				dialog.dismiss();
			}
		});
		qx.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		int y = getWindowManager().getDefaultDisplay().getHeight();
		wl.y = y;
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Posts the chosen group id and the checked retail ids; the result toast and any reload happen
	 * in the async callback.
	 */
	public void commitData() {
		String id = "";
		Set<Integer> keys = idList.keySet();
		if (keys != null) {
			// Keeps the first non-empty value in key-set order; if all are "" the id sent is "",
			// e.g. {0:"",1:"g7",2:""} gives "g7".
			for (Iterator<Integer> iterator = keys.iterator(); iterator
					.hasNext();) {
				Integer key = iterator.next();
				id = idList.get(key);
				if (!id.equals("")) {
					break;
				}
			}
		}
		String idStr = "";
		keys = changeMap.keySet();
		if (keys != null) {
			// E.g. changeMap {0:"r3",2:"r9"} builds "r3,r9," and the trim below gives "r3,r9";
			// order follows the key set, not tap order, and an empty map sends "".
			for (Iterator<Integer> iterator = keys.iterator(); iterator
					.hasNext();) {
				Integer key = iterator.next();
				idStr += changeMap.get(key) + ",";
			}
		}
		// drop the trailing comma
		if (idStr.length() > 0) {
			idStr = idStr.substring(0, idStr.length() - 1);
		}
		Map<String, String> m = new HashMap<String, String>();

		m.put("token", token);
		m.put("groupId", id);
		m.put("idList", idStr);
		
		String url = "https://www.shop.example/weshop/index.php?g=AppInterface&m=Supply&a=batchDistributeGroup";
		AUtils.post(url, m, new AUtils.Callback() {

			@Override
			public void response(String url, byte[] data) {
				try {
					String json = new String(data, "utf-8");
					JSONObject obj = new JSONObject(json);
					String result = obj.optString("result");
					// Only the string "1" is success; a missing "result" becomes "" through
					// optString and shows the failure toast.
					if (result.equals("1")) {
						Toast.makeText(mContext, "移动成功!", Toast.LENGTH_LONG)
								.show();
						getGroup();
					} else {
						Toast.makeText(mContext, "移动失败!", Toast.LENGTH_LONG)
								.show();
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
	 * Fetches every group again for the token; anything other than result "1" leaves list, the
	 * maps and the adapter as they were.
	 */
	public void getGroup(){
    	String url ="https://www.shop.example/weshop/index.php?g=AppInterface&m=Supply&a=retailGroup";
    	Map<String,String> params=new HashMap<String,String>();
    	params.put("token", token);
    	
    	AUtils.post(url, params, new AUtils.Callback() {
			@Override
			public void response(String url, byte[] data) {
				try {
					String json = new String(data, "utf-8");
					JSONObject obj=new JSONObject(json);
					if(obj.optString("result").equals("1")){
						list=new ArrayList<FXS_Group>();
						Gson gson=new Gson();
						JSONArray arr=obj.getJSONArray("data");
						String js=arr.toString();
						// The "data" array is turned back into text so Gson can map it onto a list
						// of FXS_Group.
						list=gson.fromJson(js,new TypeToken<List<FXS_Group>>(){}.getType());
						// All selection state is cleared only now that the new groups are in (the
						// rows shown until then keep theirs), so no old row index stays checked
						// against the new data.
						cmap.clear();
						changeMap.clear();
						idList.clear();
						// Reuses pos, so the same group index is shown after the reload.
						count = list.get(pos).getRetail().size();
						
						for (int i = 0; i < count; i++) {
							cmap.put(i, 0);
						}
						for (int i = 0; i < list.size(); i++) {
							idList.put(i, "");
						}
						// With no retail rows nothing can be checked, so the bar that opens the
						// dialog is hidden.
						if (count == 0) {
							bottom.setVisibility(View.GONE);
						} else {
							bottom.setVisibility(View.VISIBLE);
						}
						// A new adapter is needed because MyAdapter keeps its own reference to the
						// old list.
						adapter = new MyAdapter(list);
						lv.setAdapter(adapter);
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
	 * Shows the retail entries of group pos from the list it was given; its positions are the keys
	 * of cmap and changeMap.
	 */
	class MyAdapter extends BaseAdapter {
		private List<FXS_Group> list;

		public MyAdapter(List<FXS_Group> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.get(pos).getRetail().size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(pos).getRetail().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ResetFXSActivity.this)
						.inflate(R.layout.reset_fxs_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.choose.setTypeface(iconfont);
			holder.name.setText(list.get(pos).getRetail().get(position)
					.getShop_nickname());
			holder.phone.setText(list.get(pos).getRetail().get(position)
					.getShop_phone());
			
			String filename = list.get(pos).getRetail().get(position)
					.getFilename();
			String ext = list.get(pos).getRetail().get(position).getExt();
			String url = list.get(pos).getRetail().get(position).getUrl();
			String host = list.get(pos).getURL();

			String imgUrl = "http://" + host + "/weshop" + url + filename + ext;
			bitmapUtils.display(holder.img, imgUrl);
			
			if (cmap.get(position) == 0) {
				holder.choose.setText(R.string.uncheck);
			} else {
				holder.choose.setText(R.string.check);
			}
			// The index comes from the view's tag, reset to this position on every bind, so a
			// recycled row acts on the row it now shows.
			holder.view
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = Integer.parseInt(v.getTag().toString());
							if (cmap.get(index) == 0) {
								cmap.put(index, 1);
								changeMap.put(index, list.get(pos).getRetail()
										.get(index).getRetail_id());
							} else {
								cmap.put(index, 0);
								changeMap.remove(index);
							}
							// The bar stays visible while at least one row is checked.
							if (cmap.containsValue(1)) {
								bottom.setVisibility(View.VISIBLE);
							} else {
								bottom.setVisibility(View.GONE);
							}
							// Redraws so the check glyph of the tapped row follows its new cmap
							// value.
							notifyDataSetChanged();
						}
					});
			holder.view.setTag(position);
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.img)
			ImageView img;
			@ViewInject(R.id.name)
			TextView name;
			@ViewInject(R.id.phone)
			TextView phone;
			@ViewInject(R.id.choose)
			TextView choose;
			@ViewInject(R.id.choose_layout)
			View view;
		}
	}

	/**
	 * Lists every group in the dialog as a single choice held in idList.
	 */
	class MyGroupAdapter extends BaseAdapter {
		private List<FXS_Group> list;

		public MyGroupAdapter(List<FXS_Group> list) {
			this.list = list;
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ResetFXSActivity.this)
						.inflate(R.layout.choose_group_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.choose.setTypeface(iconfont);
			holder.name.setText(list.get(position).getName());
			// Needs an idList entry for each position, which onCreate and getGroup seed with "".
			if (idList.get(position).equals("")) {
				holder.choose.setText(R.string.uncheck);
			} else {
				holder.choose.setText(R.string.check);
			}
			holder.view
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = Integer.parseInt(v.getTag().toString());
							// Blanks every entry and then stores the tapped group's id, so one
							// group is chosen; tapping the chosen group again keeps it chosen.
							for (int i = 0; i < idList.size(); i++) {
								idList.put(i, "");
							}
							idList.put(index, list.get(index).getId());
							notifyDataSetChanged();
						}
					});
			holder.view.setTag(position);
			holder.choose.setTag(position);
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.choose)
			TextView choose;
			@ViewInject(R.id.name)
			TextView name;
			@ViewInject(R.id.choose_layout)
			View view;
		}
	}
}
