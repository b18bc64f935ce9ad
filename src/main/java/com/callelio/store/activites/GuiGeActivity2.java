/*
 * Lets the user define up to two spec dimensions and enter a stock count for every value or every
 * value pair. Each dimension is a name plus values typed as one string and split on the full-width
 * comma "，". Dimension one values live in listOne and dimension two values in listTwo. Their cross
 * product, as "a*b" labels, lives in listThree; its order (first value outer, second inner) gives
 * the row index that keys map. Dialogs rebuild these lists and swap in a GuiGeAdapter or
 * EditAdapter, whose text watchers write typed stock into map. On finish, map's stock is copied
 * into itemStd, Gson writes itemStd as JSON to shared preferences, and the summed stock goes back
 * to the caller; start state comes from a passed GUIGE_SER list or from that saved JSON, both
 * funnelled through getList.
 */
package com.callelio.store.activites;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.BJ_GuiGe;
import com.callelio.store.entity.GUIGE_SER;
import com.callelio.store.entity.GuiGe;
import com.callelio.store.entity.GuiGe2;
import com.callelio.store.entity.GuiGeValue;
import com.callelio.store.entity.GuiGe_Params;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.ToastUtils;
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

public class GuiGeActivity2 extends BaseActivity {
	// 返回
	@ViewInject(R.id.back)
	private TextView back;
	// 规格列表
	@ViewInject(R.id.lv)
	private ListView lv;
	// 库存布局
	@ViewInject(R.id.store_layout)
	private RelativeLayout store_layout;
	// 完成布局
	@ViewInject(R.id.comple_layout)
	private RelativeLayout comple_layout;
	// 添加icon
	@ViewInject(R.id.add_icon)
	private TextView add_icon;
	// 编辑icon
	@ViewInject(R.id.edit_icon)
	private TextView edit_icon;
	/**
	 * Rows written out on finish, one per dimension-one value in listOne order. Each row carries
	 * its dimension-two entries through setItem when a second dimension exists.
	 */
	private List<GuiGe_Params> itemStd;
	/**
	 * Scratch list for the entries of the row being built, also used as the EditAdapter source. It
	 * is reassigned rather than cleared after each setItem, so every row keeps its own list.
	 */
	private List<GuiGeValue> gvList;
	/**
	 * The one or two dimension entries shown in the edit sheet, each holding a dimension name and
	 * its joined value text.
	 */
	private List<GuiGeValue> gvList2;
	/**
	 * Scratch list that getList uses the same way as gvList, one per restored row.
	 */
	private List<GuiGeValue> gvList1;
	/**
	 * Rows received in the intent bundle or parsed from the saved JSON.
	 */
	private List<GuiGe2> listGG;
	// 字体
	private Typeface iconface;
	// 第二个规格的值
	private List<String> listTwo;
	// 第一个规格的值
	private List<String> listOne;
	// 组合后的规格值
	private List<String> listThree;
	/**
	 * Stock text per visible row, keyed by the row index as a decimal string ("0", "1", ...).
	 * Finish requires one non-empty entry per row.
	 */
	private Map<String, String> map;
	private List<GuiGe> guigeList;
	private String guigeStr;
	/**
	 * Holds the row labels and the single bulk stock value that GuiGeAdapter shows.
	 */
	private GuiGe gg;
	private List<GuiGe_Params> ps;
	private GUIGE_SER gs;
	private Bundle bundle;
	/**
	 * Values from the last split of dialog input.
	 */
	private String[] arrayOne;
	// 是编辑 还是添加
	private int tag;
	/**
	 * True while rows are shown through EditAdapter, either after edit-mode entry via tag 1 or
	 * after restoring saved JSON. It picks how the bulk stock dialog redraws the list.
	 */
	boolean isEdit = false;
	/**
	 * The edit sheet is kept as one instance so the add dialog can close it after a confirmed
	 * edit.
	 */
	private Dialog dialog2;
	/**
	 * Dimension names and their values joined with "，". These prefill the edit sheet and are
	 * cleared or swapped when a dimension is deleted.
	 */
	private String guigeName_1 = "";
	private String guigeName_2 = "";
	private String guigeValue_1 = "";
	private String guigeValue_2 = "";
	/**
	 * Running index over combined rows; each method that uses it sets it back to 0 before or after
	 * counting.
	 */
	private int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gui_ge);
		// Injection must come before initIcon, which sets typefaces on the injected views.
		ViewUtils.inject(this);
		initIcon();
		// init must run before the bundle handling below, since dealData appends to listGG and
		// getList fills the lists init creates.
		init();
		// Tag 1 marks entry in edit mode; any other value, or no tag, means add mode.
		tag = getIntent().getIntExtra("tag", 0);
		if (tag == 1) {
			isEdit = true;
		} else {
			isEdit = false;
		}
		// getExtras is non-null whenever the intent carries any extra, including tag, so the saved
		// JSON is read only for an intent with no extras.
		bundle = getIntent().getExtras();
		// 判断bundle是否为空

		if (bundle != null) {
			gs = (GUIGE_SER) bundle.get("bundle");
			listGG = gs.getList();
			// The finish button only shows when there are rows to save.
			if (listGG == null || listGG.size() == 0) {
				comple_layout.setVisibility(View.GONE);
			} else {
				comple_layout.setVisibility(View.VISIBLE);
			}
			getList(listGG);
		} else {
			// 规格值
			guigeStr = SharedPreferencesUtil.readGuiGeValue(mContext);
			// 处理数据
			if (!TextUtils.isEmpty(guigeStr)) {
				dealData();
			}
		}
	}

	/**
	 * 处理规格数据
	 */
	private void dealData() {
		// Parses the saved JSON array with fastjson into GuiGe2 rows with nested BJ_GuiGe entries,
		// then hands them to getList. Item entries map "Name" to ItemStdType2 and "GuigeName" to
		// Name, the pairing getList reads back. A parse failure is printed and sets no rows.
		List<GuiGe2> guiGe2List = new ArrayList<GuiGe2>();
		try {
			JSONArray jsonArray = JSON.parseArray(guigeStr);
			if (jsonArray != null && jsonArray.size() > 0) {
				for (int k = 0; k < jsonArray.size(); k++) {
					JSONObject obj = (JSONObject) jsonArray.get(k);
					GuiGe2 guiGe2 = new GuiGe2();
					String type = obj.getString("GuigeName");
					guiGe2.setStdType(type);
					String name = obj.getString("Name");
					guiGe2.setStdName(name);
					String store = obj.getString("Store");
					guiGe2.setStdStore(store);

					// Rows without an "Item" array keep a null child list, which getList treats as
					// a single-dimension row.
					if (obj.get("Item") != null) {
						JSONArray itemArr = (JSONArray) obj.get("Item");
						List<BJ_GuiGe> bj_guiGes = new ArrayList<BJ_GuiGe>();
						for (int i = 0; i < itemArr.size(); i++) {
							JSONObject obj2 = (JSONObject) itemArr.get(i);
							BJ_GuiGe bj_guiGe = new BJ_GuiGe();
							bj_guiGe.setItemStdType2(obj2.getString("Name"));
							bj_guiGe.setName(obj2.getString("GuigeName"));
							bj_guiGe.setStore(obj2.getString("Store"));
							bj_guiGes.add(bj_guiGe);
						}
						guiGe2.setItem_std2(bj_guiGes);
					}
					guiGe2List.add(guiGe2);
				}
				// An empty array skips this block, so nothing is shown and isEdit keeps its value.
				listGG.addAll(guiGe2List);
				comple_layout.setVisibility(View.VISIBLE);
				getList(listGG);
				// The saved rows show in an EditAdapter, as in edit mode; so does the bulk stock.
				isEdit = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化
	 */
	private void init() {
		dialog2 = new Dialog(this, R.style.MyDialogStyle);
		gs = new GUIGE_SER();
		listTwo = new ArrayList<String>();
		listOne = new ArrayList<String>();
		listThree = new ArrayList<String>();
		map = new HashMap<String, String>();
		gvList = new ArrayList<GuiGeValue>();
		gvList2 = new ArrayList<GuiGeValue>();
		gvList1 = new ArrayList<GuiGeValue>();
		itemStd = new ArrayList<GuiGe_Params>();
		listGG = new ArrayList<GuiGe2>();
		guigeList = new ArrayList<GuiGe>();
	}

	/**
	 * 初始化icon
	 */
	private void initIcon() {
		iconface = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		// 返回
		back.setTypeface(iconface);
		// 加号
		add_icon.setTypeface(iconface);
		// 编辑
		edit_icon.setTypeface(iconface);
	}

	/**
	 * 返回
	 * @param v
	 */
	@OnClick({ R.id.back })
	public void back_layout(View v) {
		finish();
	}

	/**
	 * 添加布局
	 * @param v
	 */
	@OnClick({ R.id.add_icon })
	public void add_layout(View v) {
		// A non-empty listTwo means both dimensions exist. Otherwise the dialog adds dimension one
		// if listOne is empty, else dimension two.
		if (listTwo.size() != 0) {
			Toast.makeText(mContext, "最多只能添加两项规格!", Toast.LENGTH_SHORT).show();
		} else {
			showAddDialog("", "", 0, 0);
		}
	}

	/**
	 * 库存布局
	 * @param v
	 */
	@OnClick({ R.id.store_layout })
	public void store_layout(View v) {
		showStoreDialog();
	}

	/**
	 * 完成布局
	 * @param v
	 */
	@OnClick({ R.id.comple_layout })
	public void comple_layout(View v) {
		boolean canSave = true;
		int storage = 0;
		// num counts combined rows from zero in the two-dimension branch below.
		num = 0;
		if (itemStd.size() != 0) {
			// A null item on the first row means only one dimension exists, so the rows are
			// listOne and stock is keyed by i.
			if (itemStd.get(0).getItem() == null) {
				// Stock only reaches map when a watcher fires or the bulk dialog runs, so a size
				// other than the row count means some row was never filled.
				if (map.size() != listOne.size()) {
					Toast.makeText(mContext, "库存数量不能为空!", Toast.LENGTH_SHORT).show();
					return;
				} else {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						if (TextUtils.isEmpty(entry.getValue())) {
							ToastUtils.show(GuiGeActivity2.this, "库存数量不能为空!");
							return;
						}
					}
					for (int i = 0; i < itemStd.size(); i++) {
						itemStd.get(i).setStore(map.get("" + i));
						// Text that does not parse as an int is still stored on the row but adds
						// nothing to storage.
						try {
							storage += Integer.parseInt(map.get("" + i));
						} catch (Exception e) {
							storage += 0;
						}
					}
				}

			} else {
				// With two dimensions, each row of listThree needs a map entry.
				if (map.size() != listThree.size()) {
					Toast.makeText(mContext, "库存数量不能为空!", Toast.LENGTH_SHORT).show();
					return;
				} else {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						if (TextUtils.isEmpty(entry.getValue())) {
							ToastUtils.show(GuiGeActivity2.this, "库存数量不能为空!");
							return;
						}
					}
					for (int i = 0; i < itemStd.size(); i++) {
						for (int j = 0; j < listTwo.size(); j++) {
							// The combined index is i * listTwo.size() + j. For example, with
							// values red, blue and S, M, L, blue*M is reached at num 5, which
							// reads map key "4".
							num++;
							// 库存按组合后的序号保存
							itemStd.get(i).getItem().get(j).setStore(map.get("" + (num - 1)));
							try {
								storage += Integer.parseInt(map.get("" + (num - 1)));
							} catch (Exception e) {
								storage += 0;
							}
						}
					}
				}
			}
		}
		if (canSave == true) {
			// UPPER_CAMEL_CASE writes each Java field name into the JSON with its first letter
			// capitalized.
			Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
			String json = gson.toJson(itemStd);
			SharedPreferencesUtil.writeGuiGeValue(json, getApplicationContext());
			Intent intent = new Intent();
			// The caller gets the summed stock under "storage". If itemStd is empty, an empty JSON
			// array is saved and 0 is returned.
			intent.putExtra("storage", storage);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 弹出库存数量对话框
	 */
	public void showStoreDialog() {
		// 创建自定义样式的Dialog
		View v = this.getLayoutInflater().inflate(R.layout.guige_store_dialog, null);
		// Applies one typed number to every row at once.
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
		dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		final EditText number = (EditText) v.findViewById(R.id.store);

		RelativeLayout qd = (RelativeLayout) v.findViewById(R.id.qd_layout);

		// 取消按钮
		RelativeLayout qx = (RelativeLayout) v.findViewById(R.id.qx_layout);
		qd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Old per-row entries are dropped, and every row then gets the same text.
				map.clear();
				//判断是添加还是编辑
				if (isEdit) {
					// In edit mode the rows are rebuilt from listThree with the number as their
					// store, since EditAdapter reads the store from each row. Keys come from num,
					// which then goes back to 0.
					int size = listThree.size();
					gvList = new ArrayList<GuiGeValue>();
					for (int i = 0; i < size; i++) {
						GuiGeValue g = new GuiGeValue();
						g.setName(listThree.get(i));
						g.setStore(number.getText().toString());
						gvList.add(g);
						map.put("" + num++, number.getText().toString());
					}
					num = 0;
					EditAdapter adapter = new EditAdapter(gvList);
					lv.setAdapter(adapter);
				} else {
					//设置哈希map
					for (int i = 0; i < listThree.size(); i++) {
						map.put("" + i, number.getText().toString());
					}
					// GuiGeAdapter shows gg's single store on every row. getView detaches each
					// watcher before setText, so this redraw does not write map, which is why map
					// is filled by hand above.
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
		// 显示Dialog

		dialog.show();

	}

	/**
	 * 弹出添加或编辑规格对话框
	 * @param name 规格名称
	 * @param value 规格值
	 * @param type 1为编辑
	 * @param position 编辑的规格序号
	 */
	public void showAddDialog(String name, String value, final int type, final int position) {
		// 创建自定义样式的Dialog
		View v = this.getLayoutInflater().inflate(R.layout.add_guige_dialog, null);
		// type 1 edits the dimension at position (0 for the first, otherwise the second); any
		// other type adds a dimension.
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
		dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		// 确定按钮
		RelativeLayout qd = (RelativeLayout) v.findViewById(R.id.qd_layout);

		// 取消按钮
		RelativeLayout qx = (RelativeLayout) v.findViewById(R.id.qx_layout);
		// 规格名称
		final EditText guige_name = (EditText) v.findViewById(R.id.guige_name);
		// 规格值
		final EditText guige_value = (EditText) v.findViewById(R.id.guige_value);
		if (type == 1) {
			guige_name.setText(name);
			guige_value.setText(value);
		}
		qd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(guige_name.getText().toString())) {
					ToastUtils.show(GuiGeActivity2.this, "请输入规格名称");
				} else if (TextUtils.isEmpty(guige_value.getText().toString())) {
					ToastUtils.show(GuiGeActivity2.this, "请输入规格列表值");
				} else {
					// dialog2 is the edit sheet and is closed too when the edit came from it. Row
					// indices change below, so stock already typed is dropped.
					dialog.dismiss();
					dialog2.dismiss();
					// 创建规格值集合
					gvList = new ArrayList<GuiGeValue>();
					//清空哈希表
					map.clear();
					//如果是编辑模式
					if (type == 1) {
						if (position == 0) {

							// Editing dimension one replaces its values and crosses them with the
							// existing listTwo, which keeps dimension two.
							gg = new GuiGe();
							itemStd.clear();
							listOne.clear();
							guigeValue_1 = guige_value.getText().toString();
							guigeName_1 = guige_name.getText().toString();
							// Values are split only on the full-width comma "，": "a，b" gives two
							// values, while "a,b" stays one.
							arrayOne = guige_value.getText().toString().split("，");
							for (int i = 0; i < arrayOne.length; i++) {
								GuiGe_Params gp = new GuiGe_Params();
								gp.setGuigeName(guigeName_1);
								gp.setName(arrayOne[i]);
								listOne.add(arrayOne[i]);
								itemStd.add(gp);
							}
							listThree.clear();
							// 判断列表二有无值
							for (int i = 0; i < listOne.size(); i++) {
								// With no second dimension each value is its own row; otherwise
								// each value gets a fresh entry list holding all listTwo values.
								if (listTwo.size() == 0) {
									listThree.add(listOne.get(i));
								} else {
									for (int j = 0; j < listTwo.size(); j++) {
										GuiGeValue gv = new GuiGeValue();
										gv.setGuigeName(listTwo.get(j));
										gv.setName(guigeName_2);
										gvList.add(gv);
										listThree.add(listOne.get(i) + "*" + listTwo.get(j));
									}
									// 给第一个规格的值设置第二个规格的值
									itemStd.get(i).setItem(gvList);
									// 重新创建规格值集合
									gvList = new ArrayList<GuiGeValue>();
								}
								gg.setGuiGeName(guige_name.getText().toString());
								gg.setGuigeValue(listThree);
							}
							GuiGeAdapter adapter = new GuiGeAdapter(gg);
							lv.setAdapter(adapter);
						} else {
							// Editing dimension two rebuilds the rows from the current listOne and
							// crosses them with the new values. For example, listOne red, blue
							// with input "S，M" gives red*S, red*M, blue*S, blue*M.
							gg = new GuiGe();
							itemStd.clear();
							listTwo.clear();
							for (int i = 0; i < listOne.size(); i++) {
								GuiGe_Params gp = new GuiGe_Params();
								gp.setGuigeName(guigeName_1);
								gp.setName(listOne.get(i));
								itemStd.add(gp);
							}
							guigeValue_2 = guige_value.getText().toString();
							guigeName_2 = guige_name.getText().toString();
							arrayOne = guige_value.getText().toString().split("，");
							listThree.clear();
							for (int i = 0; i < listOne.size(); i++) {
								for (int j = 0; j < arrayOne.length; j++) {
									GuiGeValue gv = new GuiGeValue();
									gv.setGuigeName(arrayOne[j]);
									gv.setName(guigeName_2);
									gvList.add(gv);
									listThree.add(listOne.get(i) + "*" + arrayOne[j]);
									if (i == 0) {
										// listTwo is refilled only on the first pass, so it holds
										// each value once.
										listTwo.add(arrayOne[j]);
									}
								}
								itemStd.get(i).setItem(gvList);
								gvList = new ArrayList<GuiGeValue>();
								gg.setGuiGeName(guige_name.getText().toString());
								gg.setGuigeValue(listThree);
							}
							GuiGeAdapter adapter = new GuiGeAdapter(gg);
							lv.setAdapter(adapter);
						}

					} else {
						gg = new GuiGe();
						listThree.clear();
						// A non-empty listOne means this adds dimension two. itemStd.get(i) relies
						// on itemStd having one row per listOne value. listTwo is cleared on every
						// pass and ends holding one copy of the new values.
						if (listOne.size() != 0) {
							guigeValue_2 = guige_value.getText().toString();
							guigeName_2 = guige_name.getText().toString();
							arrayOne = guige_value.getText().toString().split("，");
							for (int i = 0; i < listOne.size(); i++) {
								listTwo.clear();
								for (int j = 0; j < arrayOne.length; j++) {
									GuiGeValue gv = new GuiGeValue();
									gv.setGuigeName(arrayOne[j]);
									gv.setName(guige_name.getText().toString());
									gvList.add(gv);
									listThree.add(listOne.get(i) + "*" + arrayOne[j]);
									listTwo.add(arrayOne[j]);
								}
								itemStd.get(i).setItem(gvList);
								gvList = new ArrayList<GuiGeValue>();
								gg.setGuiGeName(guige_name.getText().toString());
								gg.setGuigeValue(listThree);
							}
						} else {
							// Adding dimension one makes each value a row with no entries, and gg
							// takes listOne as its labels.
							guigeValue_1 = guige_value.getText().toString();
							guigeName_1 = guige_name.getText().toString();
							arrayOne = guige_value.getText().toString().split("，");
							for (int i = 0; i < arrayOne.length; i++) {
								GuiGe_Params gp = new GuiGe_Params();
								gp.setGuigeName(guige_name.getText().toString());
								gp.setName(arrayOne[i]);
								listOne.add(arrayOne[i]);
								listThree.add(arrayOne[i]);
								itemStd.add(gp);
							}
							gg.setGuiGeName(guige_name.getText().toString());
							gg.setGuigeValue(listOne);
						}

						GuiGeAdapter adapter = new GuiGeAdapter(gg);
						lv.setAdapter(adapter);
					}
					// The finish button shows once dimension one has values.
					if (listOne.size() > 0) {
						comple_layout.setVisibility(View.VISIBLE);
					} else {
						comple_layout.setVisibility(View.GONE);
					}
				}
			}
		});
		qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 显示Dialog

		dialog.show();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 编辑事件
	 * @param v
	 */
	@OnClick({ R.id.edit_layout })
	public void editLayout(View v) {
		// Builds the edit sheet's one or two entries from the stored dimension names and joined
		// value text. The joined text goes into the name field, which BJAdapter shows as the
		// value.
		if (listOne.size() == 0) {
			Toast.makeText(mContext, "您还没有添加规格!", Toast.LENGTH_SHORT).show();
		} else {
			gvList2 = new ArrayList<GuiGeValue>();
			if (listTwo.size() == 0) {
				GuiGeValue gv = new GuiGeValue();
				gv.setGuigeName(guigeName_1);
				gv.setName(guigeValue_1);
				gvList2.add(gv);
			} else {
				GuiGeValue gv = new GuiGeValue();
				gv.setGuigeName(guigeName_1);
				gv.setName(guigeValue_1);
				gvList2.add(gv);
				GuiGeValue gv2 = new GuiGeValue();
				gv2.setGuigeName(guigeName_2);
				gv2.setName(guigeValue_2);
				gvList2.add(gv2);

			}
			showBJDialog(gvList2);
		}

	}

	/**
	 * 编辑对话框
	 * @param list
	 */
	public void showBJDialog(final List<GuiGeValue> list) {
		// 创建自定义样式的Dialog
		View v = this.getLayoutInflater().inflate(R.layout.edit_guige_dialog, null);

		// Reuses dialog2 and replaces its content each time the sheet opens.
		dialog2.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog2.getWindow();
		// 这里修改弹出窗口在位置在底部
		window.setGravity(Gravity.BOTTOM);
		// 规格列表
		final ListView lv = (ListView) v.findViewById(R.id.bjlv);
		final TextView tv = (TextView) v.findViewById(R.id.close);
		// 设置适配器
		BJAdapter bj = new BJAdapter(list);
		lv.setAdapter(bj);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog2.dismiss();
				// gvList2 is the list BJAdapter shows, so it is emptied along with the sheet.
				gvList2.clear();
			}
		});
		// 窗口的布局参数
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog2.setCanceledOnTouchOutside(true);
		dialog2.show();
	}

	/**
	 * Lists the dimensions in the edit sheet with edit and delete buttons; row position 0 is
	 * dimension one.
	 */
	class BJAdapter extends BaseAdapter {
		private List<GuiGeValue> list;

		public BJAdapter(List<GuiGeValue> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(GuiGeActivity2.this).inflate(R.layout.edit_guige_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getGuigeName());
			holder.value.setText(list.get(position).getName());
			// Each button's tag holds the row index, which is read back when the button is
			// clicked.
			holder.btnEdit.setTag(position);
			holder.btnDel.setTag(position);
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					int index = Integer.parseInt(v.getTag().toString());
					// Every delete rebuilds itemStd and drops all entered stock. If rows remain,
					// finish reports missing stock until it is typed again.
					itemStd.clear();
					map.clear();
					if (listTwo.size() > 0) {
						// Deleting dimension one while two exist promotes dimension two: its name,
						// values and joined text move into the dimension-one fields, and each row
						// becomes a single value.
						if (index == 0) {
							listOne.clear();
							// 复制第二个列表的数据
							for (int i = 0; i < listTwo.size(); i++) {
								listOne.add(listTwo.get(i));
							}
							guigeName_1 = guigeName_2;
							guigeValue_1 = guigeValue_2;
							gvList1.clear();
							gvList2.clear();
							listThree.clear();
							gvList = new ArrayList<GuiGeValue>();
							for (int i = 0; i < listOne.size(); i++) {
								GuiGe_Params gp = new GuiGe_Params();
								gp.setGuigeName(guigeName_2);
								gp.setName(listOne.get(i));
								listThree.add(listOne.get(i));
								itemStd.add(gp);
								GuiGeValue gv = new GuiGeValue();
								gv.setName(listOne.get(i));
								gvList.add(gv);
							}
							EditAdapter adapter = new EditAdapter(gvList);
							lv.setAdapter(adapter);
							listTwo.clear();
							guigeName_2 = "";
							guigeValue_2 = "";

						} else {
							// Deleting dimension two leaves one row per listOne value, with no
							// entries.
							guigeName_2 = "";
							guigeValue_2 = "";
							listThree.clear();
							gvList = new ArrayList<GuiGeValue>();
							// 先清空列表二
							listTwo.clear();
							for (int i = 0; i < listOne.size(); i++) {
								GuiGe_Params gp = new GuiGe_Params();
								gp.setGuigeName(guigeName_1);
								gp.setName(listOne.get(i));
								listThree.add(listOne.get(i));
								itemStd.add(gp);
								GuiGeValue gv = new GuiGeValue();
								gv.setName(listOne.get(i));
								gvList.add(gv);
							}
							EditAdapter adapter = new EditAdapter(gvList);
							lv.setAdapter(adapter);
						}
					} else {
						// Deleting the only dimension resets every list and text field to the
						// empty start state.
						listOne.clear();
						listTwo.clear();
						map.clear();
						guigeName_1 = "";
						guigeValue_1 = "";
						guigeName_2 = "";
						guigeValue_2 = "";
						listThree.clear();
						gvList.clear();
						gg = new GuiGe();
						gvList1.clear();
						gvList2.clear();
						EditAdapter adapter = new EditAdapter(gvList);
						lv.setAdapter(adapter);
						// No rows are left, so no row shows the bulk stock control again.
						store_layout.setVisibility(View.GONE);
					}

				}
			});
			holder.btnEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the add dialog in edit mode for this dimension, prefilled with its
					// name and joined values.
					int index = Integer.parseInt(v.getTag().toString());
					String name = list.get(index).getGuigeName();
					String value = list.get(index).getName();
					showAddDialog(name, value, 1, index);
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

	/**
	 * 自定义适配器
	 */
	class GuiGeAdapter extends BaseAdapter {
		private List<String> listArr;

		/**
		 * Shows gg's labels, with every row starting from the same stock text held in gg.
		 */
		public GuiGeAdapter(GuiGe gg) {
			super();
			listArr = gg.getGuigeValue();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(GuiGeActivity2.this).inflate(R.layout.guige_list_item, null);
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
			holder.store.setText(gg.getStore());
			holder.store.setTag(position);
			// 为库存设置一个监听
			holder.store.addTextChangedListener(holder.watcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// position is the row index this watcher was created for, and the key matches
					// the one finish reads.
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
	 * 自定义适配器
	 */
	class EditAdapter extends BaseAdapter {
		private List<GuiGeValue> list;

		/**
		 * Shows GuiGeValue rows, each with its own stored stock.
		 */
		public EditAdapter(List<GuiGeValue> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(GuiGeActivity2.this).inflate(R.layout.guige_list_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.size() > 0) {
				store_layout.setVisibility(View.VISIBLE);
			} else {
				store_layout.setVisibility(View.GONE);
			}

			// The watcher of the row this view showed before must not see the new row's text.
			holder.store.removeTextChangedListener(holder.watcher);
			holder.name.setText(list.get(position).getName());
			holder.store.setText(list.get(position).getStore());
			// 为库存设置一个监听
			holder.store.addTextChangedListener(holder.watcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Uses the same keying as GuiGeAdapter, which follows listThree order.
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
	 * 设置规格列表
	 * @param listGG
	 */
	public void getList(List<GuiGe2> listGG) {
		// Rebuilds all screen state from saved or passed rows. An empty or missing list leaves the
		// state untouched.
		if (listGG != null && listGG.size() != 0) {
			itemStd = new ArrayList<GuiGe_Params>();
			gvList1 = new ArrayList<GuiGeValue>();
			listOne.clear();
			listTwo.clear();
			listThree.clear();
			gvList = new ArrayList<GuiGeValue>();
			map.clear();
			num = 0;
			// When the first row has children, a first pass builds itemStd and listOne so each row
			// carries its own entry list.
			if (listGG.get(0).getItem_std2() != null) {
				for (int i = 0; i < listGG.size(); i++) {
					GuiGe_Params gp = new GuiGe_Params();
					gp.setGuigeName(listGG.get(i).getStdType());
					gp.setName(listGG.get(i).getStdName());
					listOne.add(listGG.get(i).getStdName());
					int count = listGG.get(i).getItem_std2().size();
					for (int j = 0; j < count; j++) {
						GuiGeValue v2 = new GuiGeValue();
						v2.setGuigeName(listGG.get(i).getItem_std2().get(j).getName());
						v2.setName(listGG.get(i).getItem_std2().get(j).getItemStdType2());
						v2.setStore(listGG.get(i).getItem_std2().get(j).getStore());
						gvList1.add(v2);
					}
					gp.setItem(gvList1);
					itemStd.add(gp);
					gvList1 = new ArrayList<GuiGeValue>();
				}
			}
			for (int i = 0; i < listGG.size(); i++) {
				String name = listGG.get(i).getStdName();
				String store = listGG.get(i).getStdStore();

				// 如果是还有子集的
				if (listGG.get(i).getItem_std2() != null) {
					// listTwo and guigeValue_2 restart for each row, so they end up holding the
					// last row's children.
					guigeValue_2 = "";
					listTwo.clear();
					guigeName_1 = listGG.get(i).getStdType();
					// guigeValue_1 collects the row names, each followed by a "，" whose trailing
					// copy is stripped after the loop.
					guigeValue_1 = guigeValue_1 + listGG.get(i).getStdName() + "，";
					int count = listGG.get(i).getItem_std2().size();
					for (int j = 0; j < count; j++) {
						guigeName_2 = listGG.get(i).getItem_std2().get(j).getItemStdType2();
						GuiGeValue gv = new GuiGeValue();
						gv.setName(name + "*" + listGG.get(i).getItem_std2().get(j).getName());
						gv.setStore(listGG.get(i).getItem_std2().get(j).getStore());
						guigeValue_2 = guigeValue_2 + listGG.get(i).getItem_std2().get(j).getName() + "，";

						// Keys follow num across all rows, the same combined order comple_layout
						// uses. For example, rows red (S 5, M 3) and blue (S 2, M 0) give
						// listThree red*S, red*M, blue*S, blue*M, map
						// {"0":"5","1":"3","2":"2","3":"0"}, guigeValue_1 "red，blue" and
						// guigeValue_2 "S，M".
						map.put("" + num++, listGG.get(i).getItem_std2().get(j).getStore());
						listTwo.add(listGG.get(i).getItem_std2().get(j).getName());
						gvList.add(gv);
						// 如果有两个规格
						listThree.add(name + "*" + listGG.get(i).getItem_std2().get(j).getName());
					}
					guigeValue_2 = guigeValue_2.substring(0, guigeValue_2.length() - 1);
				} else {
					guigeName_1 = listGG.get(i).getStdType();
					guigeValue_1 = guigeValue_1 + name + "，";
					GuiGeValue gv = new GuiGeValue();
					gv.setName(name);
					gv.setStore(store);
					// Single-dimension rows are keyed by their own index i.
					map.put("" + i, store);
					listOne.add(name);
					gvList.add(gv);
					// 一个规格
					GuiGe_Params gp = new GuiGe_Params();
					gp.setGuigeName(guigeName_1);
					gp.setName(name);
					listThree.add(name);
					itemStd.add(gp);
				}
			}
			guigeValue_1 = guigeValue_1.substring(0, guigeValue_1.length() - 1);
			// 加载规格列表
			EditAdapter editAdapter = new EditAdapter(gvList);
			lv.setAdapter(editAdapter);
			// num goes back to 0 so the bulk dialog's count starts from row 0.
			num = 0;

		}
	}
}
