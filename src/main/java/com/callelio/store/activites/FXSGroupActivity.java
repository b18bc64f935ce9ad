/*
 * Shows a list of distributor groups passed in by the caller. The user can rename a group, delete
 * it, or tap it to open ResetFXSActivity with the whole list and the tapped position. Rename and
 * delete send the session token through AUtils.post. A reply whose result is "1" triggers
 * getGroup, which reloads every group, parses the data array with Gson and installs a fresh
 * FXSAdapter. The activity field list is shared state: onCreate fills it from the intent, getGroup
 * replaces it, and the click handlers read it when clicked rather than when attached.
 */
package com.callelio.store.activites;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.FXS_Group;
import com.callelio.store.entity.Map_XS_Group;
import com.callelio.store.utils.AUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FXSGroupActivity extends BaseActivity {
	
	@ViewInject(R.id.lv)
	private ListView lv;
	private FXSAdapter adapter;
	private List<FXS_Group> list;
	private Bundle bundle;
	private Map_XS_Group m;
	private Map<String, List<FXS_Group>> map;
	private String groupName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fxsgroup);
		
		setTitleBar(100);
		
		com.lidroid.xutils.ViewUtils.inject(this);
		
		// init only creates empty placeholders, and the following lines replace all four fields
		// with the intent's data, so init must run first or it would wipe them.
		init();
		
		// The caller must pass a Map_XS_Group under the "bundle" extra whose map holds the groups
		// under "list". If there are no extras or no such entry, these lines or the adapter throw.
		bundle = getIntent().getExtras();
		m = (Map_XS_Group)bundle.get("bundle");
		map = m.getMap();
		list = map.get("list");
		
		adapter = new FXSAdapter(list);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(FXSGroupActivity.this, ResetFXSActivity.class);
				// Wraps the current field list under the same "list" key this activity reads, so
				// ResetFXSActivity gets the full set plus the tapped index; after a reload this is
				// the refreshed data.
				Map_XS_Group m = new Map_XS_Group();
				Map<String, List<FXS_Group>> map = new HashMap<String, List<FXS_Group>>();
				map.put("list", list);
				
				m.setMap(map);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("bundle", m);
				
				intent.putExtra("position", position);
				intent.putExtras(bundle);
				intent.putExtra("title", "移动分销商");
				
				startActivity(intent);
			}
		});
		
	}
	
	
	public void init(){
		bundle = new Bundle();
		list = new ArrayList<FXS_Group>();
		m = new Map_XS_Group();
		map = new HashMap<String, List<FXS_Group>>();
	}
	
	/**
	 * Binds each group to a bj_group row showing its name, its retail count in parentheses (three
	 * retailers gives "(3)"), and edit and delete controls.
	 */
	class FXSAdapter extends BaseAdapter{
		
		private List<FXS_Group> list;
		
		
		public FXSAdapter(List<FXS_Group> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the holder is created and injected once per inflated view, kept
			// in its tag, and reused for later positions.
			ViewHolder holder = null;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FXSGroupActivity.this).inflate(R.layout.bj_group, null);
				
				com.lidroid.xutils.ViewUtils.inject(holder, convertView);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(String.valueOf(list.get(position).getName()));
			holder.textview_nubmer.setText("("+list.get(position).getRetail().size()+")");
			
			// Both listeners read the index from the view's tag at click time, and the tag is
			// reset to the current position on every bind, so a recycled row acts on the group it
			// now shows.
			holder.edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(v.getTag().toString());
					showNameDialog(index);
				}
			});
			
			holder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(v.getTag().toString());
					// A listorder of "0" marks the default group, and a group with any retail
					// entries is refused too; only an empty, non-default group reaches delGroup.
					if(list.get(index).getListorder().equals("0")){
						Toast.makeText(mContext, "默认分组不能删除!", Toast.LENGTH_LONG).show();
					}else{
						if(list.get(index).getRetail().size()>0){
							Toast.makeText(mContext, "非空分组不能删除!", Toast.LENGTH_LONG).show();
						}else{
							delGroup(list.get(index).getId());
						}
					}
				}
			});
			
			holder.edit.setTag(position);
			holder.del.setTag(position);
			
			return convertView;
		}
		
		class ViewHolder{
			@ViewInject(R.id.group_name)
			TextView name;
			
			@ViewInject(R.id.group_textview_nubmer)
			TextView textview_nubmer;
			
			@ViewInject(R.id.edit_group)
			TextView edit;
			
			@ViewInject(R.id.del_group)
			TextView del;
		}
	}
	
	
	
	/**
	 * 修改分组名
	 * @param position
	 */
	
	public void editGroupName(int position,String name){
		// Sends the id of the group at position together with the name typed in the dialog, which
		// is not checked and may be empty.
		final String url = "https://www.store.example/weshop/index.php?g=AppInterface&m=Supply&a=editGroup";
		
		Map<String, String> map = new HashMap<String,String>();
		map.put("token", token);
		map.put("groupId", list.get(position).getId());
		map.put("name", name);
		
		AUtils.post(url, map, new AUtils.Callback(){

			@Override
			public boolean isCanncel(String da) {
				return false;
			}

			@Override
			public void response(String da, byte[] bt) {
				// The reply is decoded as UTF-8 JSON; optString gives an empty string when result
				// is missing, so such a reply counts as failure, while a body that is not JSON is
				// only logged.
				try {
					String string = new String(bt, "utf-8");
					JSONObject obj = new JSONObject(string);
					if(obj.optString("result").equals("1")){
						Toast.makeText(mContext, "修改成功!", Toast.LENGTH_LONG).show();
						getGroup();
					}else{
						Toast.makeText(mContext, "修改失败!", Toast.LENGTH_LONG).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}});;
	}
	
	public void delGroup(String groupId){
		final String url = "https://www.store.example/weshop/index.php?g=AppInterface&m=Supply&a=deleteGroup";
		
		Map<String, String> map = new HashMap<String,String>();
		map.put("token", token);
		map.put("groupId", groupId);
		
		AUtils.post(url, map, new AUtils.Callback(){

			@Override
			public boolean isCanncel(String da) {
				return false;
			}

			@Override
			public void response(String da, byte[] bt) {
				try {
					String string = new String(bt, "utf-8");
					JSONObject obj = new JSONObject(string);
					if(obj.optString("result").equals("1")){
						Toast.makeText(mContext, "删除成功!", Toast.LENGTH_LONG).show();
						getGroup();
					}else{
						Toast.makeText(mContext, "删除失败!", Toast.LENGTH_LONG).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}});;
	}
	
	/**
	 * 显示分组名字对话框
	 * @param position
	 */
	
	public void showNameDialog(final int position){
		// The dialog is centered; qd confirms the new name and qx cancels.
		final View v = getLayoutInflater().inflate(R.layout.edit_group_dialog, null);
		
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
		dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		
		final EditText name = (EditText)v.findViewById(R.id.name);
		final RelativeLayout qd = (RelativeLayout)v.findViewById(R.id.qd_layout);
		final RelativeLayout qx = (RelativeLayout)v.findViewById(R.id.qx_layout);
		
		qd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes at once, before the server replies; the outcome arrives later
				// as a toast.
				groupName = name.getText().toString();
				editGroupName(position,groupName);
				dialog.dismiss();
			}
		});
		qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		// getGroup is asynchronous, so this notify acts on the adapter already attached; reloaded
		// rows appear only when the reply installs a new adapter.
		getGroup();
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	/**
	 * 获取所有分组
	 */
	
	public void getGroup(){
		// On result "1" the data array becomes the new list and a new adapter replaces the old
		// one; any other result leaves the current rows in place.
		final String url = "https://www.store.example/weshop/index.php?g=AppInterface&m=Supply&a=retailGroup";
		
		Map<String, String> params = new HashMap<String,String>();
		params.put("token", token);
		
		AUtils.post(url, params, new AUtils.Callback(){

			@Override
			public boolean isCanncel(String url) {
				return false;
			}

			@Override
			public void response(String url, byte[] bt) {
				try {
					String string = new String(bt, "utf-8");
					JSONObject obj = new JSONObject(string);
					if(obj.optString("result").equals("1")){
						list = new ArrayList<FXS_Group>();
						Gson gson = new Gson();
						JSONArray arr = obj.getJSONArray("data");

						list = gson.fromJson(arr.toString(),new TypeToken<List<FXS_Group>>(){}.getType());

						adapter =new FXSAdapter(list);
						lv.setAdapter(adapter);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}});;
	}

	@Override
	protected void onRestart() {
		// Returning from a stopped state runs onRestart and then onResume, and both call getGroup,
		// so two reload requests go out.
		getGroup();
		super.onRestart();
	}


}
