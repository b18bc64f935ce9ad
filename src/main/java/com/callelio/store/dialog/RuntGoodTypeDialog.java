/*
 * A single-choice list of goods categories. The list reads the public dataList, where each map
 * holds a display name under "name" and a Boolean under "select". Tapping a row clears every
 * select flag, sets the tapped one and redraws the list. The add-category row and the OK button
 * share the listener passed to the constructor, so the caller must tell them apart and read the
 * chosen row from dataList.
 */
package com.callelio.store.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.callelio.store.R;
import com.callelio.store.holder.RuntGoodTypeHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RuntGoodTypeDialog extends Dialog {
    private Context mContext;
	private RelativeLayout relAddType;
    private ListView goodTypeList;
    private Button btnOk;

    // 数据
    public List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
    // 适配器
    private viewAdapter mAdapter;

    // 是否选中
    public final String SELECT = "select";
    // 分类名称
    public final String TEXT = "name";

	public RuntGoodTypeDialog(Context context, int theme , android.view.View.OnClickListener click){
		super(context,theme);
        this.mContext = context;
		this.setContentView(R.layout.runt_dialog_good_type_layout);

        relAddType  = (RelativeLayout) this.findViewById(R.id.rel_add_type);
        goodTypeList = (ListView) this.findViewById(R.id.list_good_type);
        btnOk = (Button) this.findViewById(R.id.btn_ok);

        mAdapter = new viewAdapter(context);
        // One listener serves both views, so it has to switch on the view id. The dialog does not
        // dismiss itself on OK.
        relAddType.setOnClickListener(click);
        goodTypeList.setAdapter(mAdapter);
        btnOk.setOnClickListener(click);
	}

    // 内部类
    class viewAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        public viewAdapter(Context context) {
            Log.i("Runt", "RuntGoodTypeDialog new viewAdapter"+context);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i("Runt", String.format("RuntGoodTypeDialog getView (position%s, convertView%s, parent%s)", position,convertView,parent));
            RuntGoodTypeHolder viewHolder = null;
            // A recycled row keeps its RuntGoodTypeHolder in the view tag, so the child views are
            // looked up only when a row is first inflated.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.runt_item_good_type, null);
                viewHolder = new RuntGoodTypeHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (RuntGoodTypeHolder) convertView.getTag();
            }
            Log.i("Runt", String.format("viewHolder:%s relType:%s txtType:%s togType:%s",viewHolder,viewHolder.relType,viewHolder.txtType,viewHolder.togType));
            Log.i("Runt",dataList.get(position).toString());
            // A new listener is attached on each bind. The position is stored in the row's tag
            // below, so the listener knows which entry the row shows.
            viewHolder.relType.setOnClickListener(new ItemOnClickListener());
            viewHolder.txtType.setText(dataList.get(position).get(TEXT).toString());
            viewHolder.togType.setChecked((boolean)dataList.get(position).get(SELECT));
            viewHolder.relType.setTag(position);
            return convertView;
        }
    }


   // 单选：只保留被点击的分类为选中
   class ItemOnClickListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(View v) {
            int mTag = (int)v.getTag();
            ((Boolean) dataList.get(mTag).get(SELECT)).booleanValue();
            for (int i=0;i<dataList.size(); i++){
                dataList.get(i).put(SELECT,false);
            }
            // Setting the tapped entry after clearing all of them leaves exactly one entry
            // selected. For example, tapping row 2 of 4 leaves only index 2 true.
            dataList.get(mTag).put(SELECT,true);
            mAdapter.notifyDataSetChanged();
        }
    }

}
