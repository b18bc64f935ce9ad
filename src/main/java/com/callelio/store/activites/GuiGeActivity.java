/*
 * Lets the user define up to two product spec dimensions and a stock count for each value or value
 * pair, then saves the result as JSON through SharedPreferencesUtil. On start it shows rows from
 * previously saved JSON if there is any. Otherwise, when the intent tag is 1, it shows rows from
 * the GUIGE_SER passed under the "bundle" extra. The add dialog builds a first dimension, then
 * crosses a second one with it into "first*second" rows. The list adapters record typed stock into
 * the shared map keyed by row position, and the batch dialog fills the same keys with one value.
 * The complete button reads map back in row order, nests second-dimension values under
 * first-dimension ones, and finishes only when the stock checks pass.
 */
package com.callelio.store.activites;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.GUIGE_SER;
import com.callelio.store.entity.GuiGe;
import com.callelio.store.entity.GuiGe2;
import com.callelio.store.entity.GuiGeValue;
import com.callelio.store.entity.GuiGe_Params;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuiGeActivity extends BaseActivity {
    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.add_icon)
    private TextView add_icon;
    @ViewInject(R.id.edit_icon)
    private TextView edit_icon;
    /**
     * Font from assets applied to the back, add and edit text views in initIcon.
     */
    private Typeface iconface;
    @ViewInject(R.id.lv)
    private ListView lv;
    /**
     * Injected from the same view id as lv, so an adapter set on either one replaces what the
     * other showed.
     */
    @ViewInject(R.id.lv)
    private ListView bjlv;
    @ViewInject(R.id.store_layout)
    private RelativeLayout store_layout;
    @ViewInject(R.id.add_layout)
    private RelativeLayout add_layout;
    @ViewInject(R.id.comple_layout)
    private RelativeLayout comple_layout;
    /**
     * First-dimension values. After the first add it is the same list object as listOne, and in
     * edit mode getList fills it with the names of flat entries.
     */
    private List<String> listTwo;
    /**
     * Row labels for GuiGeAdapter: first-dimension values, or after a second add the same list as
     * listThree. The single-dimension completion reads it by index.
     */
    private List<String> listOne;
    /**
     * Combined "first*second" labels with the first value as the outer loop, so row k corresponds
     * to map key k.
     */
    private List<String> listThree;
    /**
     * Second-dimension values; empty while only one dimension has been added.
     */
    private List<String> listFour;
    /**
     * Spec built by the latest add dialog. It stays null until one is confirmed, which lets the
     * batch dialog tell added rows from loaded ones.
     */
    private GuiGe gg;
    /**
     * Stock text per row, keyed by the row index as a decimal string ("0", "1", ...). It is filled
     * by the loaders, the text watchers and the batch dialog, and read by comple_layout.
     */
    private Map<String, String> map;
    /**
     * Dimension names in add order: entry 0 names the first dimension and entry 1 the second, as
     * comple_layout reads them.
     */
    private List<GuiGe> guigeList;
    private String[] arrayOne;
    private String[] arrayTwo;
    /**
     * Running map key for rows numbered one after another across nested entries. The loaders and
     * the batch dialog reset it to 0 after their loop so the next pass starts at key 0.
     */
    private int num = 0;
    /**
     * Rows shown by EditAdapter, built from saved JSON or by getList. The edit path of
     * comple_layout reuses the field for each entry's nested items.
     */
    private List<GuiGeValue> gvList;
    /**
     * Copies of the current rows carrying the batch stock, shown after the batch dialog in edit or
     * loaded mode.
     */
    private List<GuiGeValue> gvList1;
    /**
     * Summary rows for editLayout, one per dimension.
     */
    private List<GuiGeValue> gvList2;
    private GuiGeValue gv;
    private GuiGe_Params gp;
    /**
     * Result list that comple_layout serializes to JSON.
     */
    private List<GuiGe_Params> itemStd;
    /**
     * Spec entries from the bundle; an entry with item_std2 carries nested second-dimension
     * values.
     */
    private List<GuiGe2> listGG;
    private GUIGE_SER gs;
    private Bundle bundle;
    private String itemId;
    /**
     * Intent extra "tag"; the value 1 selects edit mode.
     */
    private int tag;
    /**
     * Chooses which completion path runs. add_layout clears it, so adding a spec switches
     * completion to the added-spec path.
     */
    boolean isEdit = false;
    /**
     * Set to 2 once two dimensions exist, either after a second add or when loaded entries have
     * nested values; add_layout then refuses further adds.
     */
    private int index = 0;
    /**
     * Dimension names typed in the add dialog, used only by the summary in editLayout.
     */
    private String guigeName_1 = "";
    private String guigeName_2 = "";
    /**
     * Saved JSON read at start; a non-empty value takes priority over the bundle.
     */
    private String str;
    private String guigeStr;

    /**
     * Order matters here: views are injected before initIcon uses them, and init creates the
     * collections before the saved data or bundle entries are loaded into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gui_ge);
        ViewUtils.inject(this);
        initIcon();
        init();
        str = SharedPreferencesUtil.readGuiGeValue(mContext);
        gs = new GUIGE_SER();
        itemId = getIntent().getStringExtra("itemId");
        tag = getIntent().getIntExtra("tag", 0);

        //添加规格列表编辑规格 ，bundle传值
        bundle = getIntent().getExtras();
        // Reads the spec entries passed under the "bundle" extra; when there are no entries, the
        // complete button is hidden.
        if (bundle != null) {
            gs = (GUIGE_SER) bundle.get("bundle");
            listGG = gs.getList();
            if (listGG.size() == 0) {
                comple_layout.setVisibility(View.GONE);
            } else {
                comple_layout.setVisibility(View.VISIBLE);
            }
        }
        if (tag == 1) {
            isEdit = true;
        } else {
            isEdit = false;
        }
        // Saved entries expect the keys "Name", "Store", "GuigeName" and an optional nested "Item"
        // array.
        if (!str.equals("")) {//已保存的规格库存数据
            try {
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    String name = o.getString("Name");
                    // An entry with "Item" becomes one row per nested value, labelled
                    // "Name*GuigeName" and keyed by the running num. For example, {Name:红,
                    // Item:[{GuigeName:S, Store:5}, {GuigeName:M, Store:3}]} gives rows 红*S and
                    // 红*M under keys 0 and 1.
                    if (o.has("Item")) {
                        JSONArray arr2 = o.getJSONArray("Item");
                        if (arr2.length() != 0) {
                            for (int j = 0; j < arr2.length(); j++) {
                                JSONObject o2 = arr2.getJSONObject(j);
                                GuiGeValue gv = new GuiGeValue();
                                gv.setName(name + "*" + o2.getString("GuigeName"));
                                gv.setStore(o2.getString("Store"));
                                map.put("" + (num++), o2.getString("Store"));
                                gvList.add(gv);
                            }
                        }
                    } else {
                        // A flat entry becomes a single row keyed by its own index in the array.
                        // Its name also goes to listOne and its GuigeName to guigeList, which the
                        // single-dimension completion reads.
                        GuiGeValue gv = new GuiGeValue();
                        GuiGe g = new GuiGe();
                        g.setGuiGeName(o.optString("GuigeName"));

                        gv.setName(name);
                        gv.setStore(o.getString("Store"));
                        map.put("" + i, o.getString("Store"));
                        gvList.add(gv);
                        listOne.add(name);
                        guigeList.add(g);
                    }

                }
                comple_layout.setVisibility(View.VISIBLE);
                EditAdapter editAdapter = new EditAdapter(gvList);
                lv.setAdapter(editAdapter);
                // Rewinds the key cursor so later passes start at key 0.
                num = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Saved data wins: returning here skips loading the bundle entries even in edit mode,
            // and also after a parse failure.
            return;
        }
        // With tag 1 and no bundle, listGG is the empty list from init, so no rows are shown.
        if (isEdit) {
            getList(listGG);
        }

    }

    /**
     * Creates the collections, which must exist before anything fills them; listGG gets an empty
     * default for the case where no bundle is passed.
     */
    private void init() {
        guigeList = new ArrayList<GuiGe>();
        listTwo = new ArrayList<String>();
        listOne = new ArrayList<>();
        listThree = new ArrayList<>();
        listFour = new ArrayList<>();
        map = new HashMap<>();
        gvList = new ArrayList<>();
        gvList1 = new ArrayList<>();
        gvList2 = new ArrayList<>();
        itemStd = new ArrayList<>();
        listGG = new ArrayList<>();
    }

    private void initIcon() {
        iconface = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        back.setTypeface(iconface);
        add_icon.setTypeface(iconface);
        edit_icon.setTypeface(iconface);
    }

    @OnClick(R.id.back_layout)
    public void back_layout(View v) {
        this.finish();
    }

    /**
     * index reaches 2 once two dimensions exist, so a third add is refused with a toast.
     */
    @OnClick(R.id.add_layout)
    public void add_layout(View v) {
        //添加规格

        if (index == 2) {
            Toast.makeText(mContext, "最多只能添加两项规格!", Toast.LENGTH_LONG).show();
        } else {
            // Clearing isEdit routes the next completion through the added-spec path, which reads
            // listOne, listTwo and listFour instead of listGG.
            isEdit = false;
            showAddDialog();
        }

    }

    @OnClick(R.id.store_layout)
    public void store_layout(View v) {


        showStoreDialog();
    }

    /**
     * Builds itemStd from the rows and their stock in map, writes it as JSON, then closes. When a
     * stock is missing it shows a toast and stays open. flag records whether anything was built.
     */
    @OnClick(R.id.comple_layout)
    public void comple_layout(View v) {
        boolean flag = false;
        //页面编辑规格点击完成
        if (isEdit) {
            itemStd = new ArrayList<>();
            // In edit mode the structure comes from listGG, in the same order getList used to
            // number the map keys.
            for (int i = 0; i < listGG.size(); i++) {
                int count = 0;

                if (listGG.get(i).getItem_std2() != null) {
                    gp = new GuiGe_Params();
                    gvList = new ArrayList<GuiGeValue>();
                    gp.setGuigeName(listGG.get(i).getStdType());//规格类型 如颜色
                    gp.setName(listGG.get(i).getStdName());//规格值 如红色 或蓝色
                    count = listGG.get(i).getItem_std2().size();
                    for (int j = 0; j < count; j++) {
                        gv = new GuiGeValue();
                        gv.setGuigeName(listGG.get(i).getItem_std2().get(j).getName());
                        // Reads key num and advances num by one per nested value; the decrement
                        // makes the second read hit the same key. For entries 红{S,M} and 蓝{S}, the
                        // keys read are 0, 1 and 2. A blank stock aborts the whole save and
                        // rewinds num for the next try.
                        if (!map.get("" + (num++)).equals("")) {
                            num--;
                            gv.setStore(map.get("" + (num++)));
                        } else {
                            Toast.makeText(mContext, "库存数量不能为空!", Toast.LENGTH_LONG).show();
                            num = 0;
                            return;
                        }
                        gv.setName(listGG.get(i).getItem_std2().get(j).getItemStdType2());
                        gvList.add(gv);
                    }

                    gp.setItem(gvList);
                    itemStd.add(gp);
                    flag = true;
                } else {
                    // A flat entry reads key i, the same key getList gave it.
                    gp = new GuiGe_Params();
                    if (!map.get("" + (i)).equals("")) {
                        flag = true;
                        gp.setStore(map.get("" + i));
                    } else {
                        Toast.makeText(mContext, "库存数量不能为空!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    gp.setGuigeName(listGG.get(i).getStdType());
                    gp.setName(listGG.get(i).getStdName());
                    itemStd.add(gp);
                }

            }
            // flag stays false when listGG is empty, so nothing is written and the screen stays
            // open.
            if (flag) {
                // Upper-camel-case naming makes Gson write each field name with a capital first
                // letter.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                String json = gson.toJson(itemStd);
                SharedPreferencesUtil.writeGuiGeValue(json, getApplicationContext());
                finish();
            }

        } else {
            // An empty listThree means only one dimension was added.
            int count = listThree.size();
            if (count == 0) {
                itemStd = new ArrayList<>();
                // A key exists only for rows that were typed into or batch-filled, so fewer keys
                // than rows means some row has no entry.
                if (map.size() != listOne.size()) {
                    Toast.makeText(mContext, "库存数量不能为空!", Toast.LENGTH_LONG).show();
                    flag = false;
                } else {
                    flag = true;
                    for (int i = 0; i < listOne.size(); i++) {
                        gp = new GuiGe_Params();
                        gp.setGuigeName(guigeList.get(0).getGuiGeName());
                        gp.setName(listOne.get(i));
                        gp.setStore(map.get("" + i));
                        itemStd.add(gp);
                    }
                }

            } else {
                itemStd = new ArrayList<>();
                // Every combination needs a key. For example, 2 first values times 2 second values
                // gives 4 rows, keys 0 to 3.
                int count1 = listTwo.size() * listFour.size();
                if (map.size() != count1) {
                    flag = false;
                    Toast.makeText(mContext, "库存数量不能为空!", Toast.LENGTH_LONG).show();
                } else {
                    flag = true;
                    for (int i = 0; i < listTwo.size(); i++) {
                        gp = new GuiGe_Params();
                        gvList = new ArrayList<GuiGeValue>();
                        gp.setName(listTwo.get(i));
                        gp.setGuigeName(guigeList.get(0).getGuiGeName());
                        // Each first-dimension value gets one item per second-dimension value.
                        // Keys are read in listThree order, so 红 takes keys 0 and 1 and 蓝 takes
                        // keys 2 and 3.
                        for (int j = 0; j < listFour.size(); j++) {
                            gv = new GuiGeValue();
                            gv.setGuigeName(listFour.get(j));
                            gv.setStore(map.get("" + (num++)));
                            gv.setName(guigeList.get(1).getGuiGeName());
                            gvList.add(gv);
                        }

                        gp.setItem(gvList);
                        itemStd.add(gp);
                    }
                }


            }
            if (flag) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                String json = gson.toJson(itemStd);
                SharedPreferencesUtil.writeGuiGeValue(json, getApplicationContext());
                finish();
            }
        }

    }

    /**
     * 批量修改库存选择
     */
    public void showStoreDialog() {
        // Asks for one stock value and applies it to every current row, both in map and in a
        // freshly set adapter.
        View v = getLayoutInflater().inflate(R.layout.guige_store_dialog, null);
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        final EditText number = (EditText) v.findViewById(R.id.store);
        RelativeLayout qd = (RelativeLayout) v.findViewById(R.id.qd_layout);
        RelativeLayout qx = (RelativeLayout) v.findViewById(R.id.qx_layout);
        qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, or while the list shows saved rows (no spec added here, so no gg),
                // the new stock is copied into fresh rows in gvList1 and written to keys 0 to
                // size - 1. num is then reset for comple_layout.
                if (isEdit || gg == null) {
                    gvList1.clear();
                    int size = gvList.size();
                    for (int i = 0; i < size; i++) {
                        GuiGeValue gv = new GuiGeValue();
                        gv.setName(gvList.get(i).getName());
                        gv.setGuigeName(gvList.get(i).getGuigeName());
                        gv.setStore(number.getText().toString());
                        map.put("" + (num++), number.getText().toString());
                        gvList1.add(gv);
                    }
                    num = 0;
                    EditAdapter adapter = new EditAdapter(gvList1);
                    lv.setAdapter(adapter);
                } else {
                    // For rows from the add dialog, keys 0 to listOne.size()-1 get the value.
                    // After a second add, listOne is listThree, so every combination is covered
                    // and the completion's size check passes. The value is also stored on gg,
                    // which GuiGeAdapter shows in every row.
                    for (int i = 0; i < listOne.size(); i++) {
                        map.put("" + i, number.getText().toString());
                    }
                    gg.setStore(number.getText().toString());
                    GuiGeAdapter adapter = new GuiGeAdapter(gg);
                    lv.setAdapter(adapter);
                }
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

    /**
     * 添加规格
     */
    public void showAddDialog() {
        // Reads a dimension name and its values. The first confirm creates the first dimension;
        // the next one creates the second dimension and crosses it with the first.
        View v = getLayoutInflater().inflate(R.layout.add_guige_dialog, null);
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        RelativeLayout qd = (RelativeLayout) v.findViewById(R.id.qd_layout);
        RelativeLayout qx = (RelativeLayout) v.findViewById(R.id.qx_layout);
        final EditText guige_name = (EditText) v.findViewById(R.id.guige_name);
        final EditText guige_value = (EditText) v.findViewById(R.id.guige_value);
        qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh gg means the batch dialog now treats the list as added rows.
                gg = new GuiGe();
                dialog.dismiss();
                listOne = new ArrayList<>();
                // The rows change, so stock typed for the old rows is dropped.
                map.clear();

                if (listTwo.size() != 0) {

                    // Values are split on the full-width comma "，" only, so text with ASCII commas
                    // stays one value.
                    arrayOne = guige_value.getText().toString().split("，");
                    guigeName_2 = guige_name.getText().toString();
                    // Example: first values 红，蓝 and second values S，M give listThree = [红*S, 红*M,
                    // 蓝*S, 蓝*M] and listFour = [S, M].
                    for (int i = 0; i < listTwo.size(); i++) {
                        for (int j = 0; j < arrayOne.length; j++) {
                            String combined = listTwo.get(i) + "*" + arrayOne[j];
                            listThree.add(combined);
                        }
                    }
                    for (int i = 0; i < arrayOne.length; i++) {
                        String item = arrayOne[i];
                        listFour.add(item);

                    }

                    listOne = listThree;
                    if (listThree.size() != 0) {
                        index = 2;
                    }
                } else {


                    arrayOne = guige_value.getText().toString().split("，");
                    guigeName_1 = guige_name.getText().toString();
                    for (int i = 0; i < arrayOne.length; i++) {
                        listOne.add(arrayOne[i]);
                    }
                    // listTwo now shares this list. The next add points listOne at a new list, so
                    // listTwo keeps the first-dimension values.
                    listTwo = listOne;
                    arrayOne = arrayTwo;

                }

                gg.setGuiGeName(guige_name.getText().toString());
                gg.setGuigeValue(listOne);
                // guigeList thus holds the first dimension at index 0 and the second at index 1.
                guigeList.add(gg);


                if (gg != null) {
                    comple_layout.setVisibility(View.VISIBLE);
                } else {
                    comple_layout.setVisibility(View.GONE);
                }

                // The adapter shows gg's value list, which is listOne.
                GuiGeAdapter adapter = new GuiGeAdapter(gg);
                lv.setAdapter(adapter);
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

    //编辑规格的list适配
    class EditAdapter extends BaseAdapter {


        /**
         * Rows from a list of GuiGeValue showing name and stock; typed stock goes into map under
         * the row position.
         */
        private List<GuiGeValue> list;

        public EditAdapter(List<GuiGeValue> list) {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(GuiGeActivity.this).inflate(R.layout.guige_list_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // getView runs only for existing rows, so drawing a row shows the batch-stock button.
            if (list.size() > 0) {
                store_layout.setVisibility(View.VISIBLE);
            } else {
                store_layout.setVisibility(View.GONE);
            }
            // The watcher of the row this view showed before must not see the new row's text.
            holder.store.removeTextChangedListener(holder.watcher);
            holder.name.setText(list.get(position).getName());
            holder.store.setText(list.get(position).getStore());

            // The watcher is added after setText, so filling the row does not write map; only
            // later text changes do.
            holder.store.addTextChangedListener(holder.watcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    map.put("" + position, s.toString());
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.name)
            EditText name;
            @ViewInject(R.id.store)
            EditText store;
            TextWatcher watcher;

        }
    }


    /**
     * 自定义规格的list适配
     */

    class GuiGeAdapter extends BaseAdapter {

        /**
         * Labels are gg's value list. Each row's stock field shows gg's common stock, and typed
         * text goes to map under the row position.
         */
        private List<String> listArr;

        public GuiGeAdapter(GuiGe gg) {
            this.listArr = gg.getGuigeValue();

        }

        @Override
        public int getCount() {
            return listArr.size();
        }

        @Override
        public Object getItem(int position) {
            return listArr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(GuiGeActivity.this).inflate(R.layout.guige_list_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (listArr.size() > 0) {
                store_layout.setVisibility(View.VISIBLE);
            } else {
                store_layout.setVisibility(View.GONE);
            }
            // The watcher of the row this view showed before must not see the new row's text.
            holder.store.removeTextChangedListener(holder.watcher);
            holder.name.setText(listArr.get(position));
            // The shown stock comes from the activity's current gg, which the batch dialog sets.
            holder.store.setText(gg.getStore());
            holder.store.setTag(position);
            // Added after setText, so only later changes to the field write map.
            holder.store.addTextChangedListener(holder.watcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    map.put("" + position, s.toString());
                }
            });

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.name)
            EditText name;
            @ViewInject(R.id.store)
            EditText store;
            TextWatcher watcher;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * 查询编辑规格列表中的所有的规格项
     */
    public void getList(List<GuiGe2> listGG) {
        // Flattens the bundle entries into EditAdapter rows and seeds map with their stock, in the
        // key order that the edit path of comple_layout reads back.
        for (int i = 0; i < listGG.size(); i++) {
            String name = listGG.get(i).getStdName();
            String store = listGG.get(i).getStdStore();
            if (listGG.get(i).getItem_std2() != null) {

                int count = listGG.get(i).getItem_std2().size();
                // Any nested entry means two dimensions exist, which blocks further adds.
                index = 2;
                for (int j = 0; j < count; j++) {
                    GuiGeValue gv = new GuiGeValue();
                    gv.setName(name + "*" + listGG.get(i).getItem_std2().get(j).getName());
                    gv.setStore(listGG.get(i).getItem_std2().get(j).getStore());
                    // Nested values take consecutive keys through num, for example 红*S under 0 and
                    // 红*M under 1.
                    map.put("" + (num++), listGG.get(i).getItem_std2().get(j).getStore());
                    gvList.add(gv);
                }
            } else {
                GuiGeValue gv = new GuiGeValue();
                GuiGe g = new GuiGe();
                g.setGuiGeName(name);

                gv.setName(name);
                gv.setStore(store);
                // A flat entry is keyed by its index in listGG and also becomes a first-dimension
                // value and a dimension name.
                map.put("" + i, store);
                gvList.add(gv);
                listTwo.add(name);
                guigeList.add(g);
            }

        }
        EditAdapter editAdapter = new EditAdapter(gvList);
        lv.setAdapter(editAdapter);
        // Rewinds num so comple_layout starts reading at key 0.
        num = 0;
    }


    /**
     * Builds one summary row per dimension, with the name and its values joined by two spaces; for
     * example [红, 蓝] becomes "红  蓝  ".
     */
    @OnClick(R.id.editLayout)
    public void editLayout(View v) {
        String str = "";
        gvList2.clear();
        // With no second dimension, only the first dimension's row is built.
        if (listFour.size() == 0) {
            for (int i = 0; i < listTwo.size(); i++) {
                str += listTwo.get(i) + "  ";
            }
            GuiGeValue gv = new GuiGeValue();
            gv.setGuigeName(guigeName_1);
            gv.setName(str);
            gvList2.add(gv);

        } else {
            for (int i = 0; i < listTwo.size(); i++) {
                str += listTwo.get(i) + "  ";
            }
            GuiGeValue gv = new GuiGeValue();
            gv.setGuigeName(guigeName_1);
            gv.setName(str);
            gvList2.add(gv);
            str = "";
            for (int i = 0; i < listFour.size(); i++) {
                str += listFour.get(i) + "  ";
            }
            GuiGeValue gv2 = new GuiGeValue();
            gv2.setGuigeName(guigeName_2);
            gv2.setName(str);
            gvList2.add(gv2);
        }
        BJAdapter bj = new BJAdapter(gvList2);
        // bjlv is the same view as lv, so the summary replaces the stock rows.
        bjlv.setAdapter(bj);
    }


    /**
     * 编辑规格列表的list适配
     */
    class BJAdapter extends BaseAdapter {


        /**
         * Rows where the name column shows the dimension name and the value column shows its
         * joined values.
         */
        private List<GuiGeValue> list;

        public BJAdapter(List<GuiGeValue> list) {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(GuiGeActivity.this).inflate(R.layout.edit_guige_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(list.get(position).getGuigeName());
            holder.value.setText(list.get(position).getName());
            // Each button is tagged with its row position.
            holder.btnEdit.setTag(position);
            holder.btnDel.setTag(position);
            holder.btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.value)
            TextView value;
            @ViewInject(R.id.btnEdit)
            TextView btnEdit;
            @ViewInject(R.id.btnDel)
            TextView btnDel;

        }
    }
}
