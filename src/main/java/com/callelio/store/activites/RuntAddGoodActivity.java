/*
 * Runs the form for adding a product or editing an existing one: name, description, price, stock,
 * category, recommend and top flags, cover pictures, gallery pictures and spec rows. Picture state
 * lives in the static lists and counters of RuntBimp. The two grid adapters fill them from file
 * paths on worker threads, the edit-mode loader fills them from downloaded images, checkValue
 * reads them and onDestroy clears them. Requests made through RuntHTTPApi run on worker threads
 * and report back through mHandler or mBaseHandler. Saving validates with checkValue and uploads
 * the item in postFils; when guigeStr holds specs, the SAVE_SIZE reply can lead to postSizes
 * before SUCCESS_TO_CLOSE finishes the screen.
 */
package com.callelio.store.activites;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.RuntGoodTypeDialog;
import com.callelio.store.entity.BJ_GuiGe;
import com.callelio.store.entity.GUIGE_SER;
import com.callelio.store.entity.GuiGe2;
import com.callelio.store.entity.GuiGeValue;
import com.callelio.store.entity.GuiGe_Params;
import com.callelio.store.entity.MapTypeList;
import com.callelio.store.entity.MyMapList;
import com.callelio.store.entity.ProductType;
import com.callelio.store.interfacese.RuntDialogTipOnclickListener;
import com.callelio.store.testpic.RuntBimp;
import com.callelio.store.testpic.RuntFileUtils;
import com.callelio.store.testpic.RuntPhotoActivity;
import com.callelio.store.testpic.RuntTestPicActivity;
import com.callelio.store.tool.RuntFeatureFunction;
import com.callelio.store.tool.RuntHTTPApi;
import com.callelio.store.tool.RuntToolBitmap;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.LogUtils;
import com.callelio.store.utils.ToastUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布新品界面
 */
@SuppressLint("NewApi")
public class RuntAddGoodActivity extends BaseActivity {

    /**
     * Static, so one list is shared by every instance of this screen; initComponent replaces it
     * with an empty list each time the screen is built.
     */
    public static List<Map<String, Object>> typeData;
    /**
     * Request code of the camera intent that photo() starts; its value 0 is matched in
     * onActivityResult.
     */
    private static final int TAKE_PICTURE = 0x000000;
    /**
     * Request code of the album picker opened from the gallery grid's add cell; its return reloads
     * picAdapter, so any paths in RuntBimp.drr beyond RuntBimp.max get decoded.
     */
    public static final int RESULT_ALBUM = 103;
    private String editShop;
    /**
     * Read from the "isedit" extra in onCreate. It decides whether initComponent loads the item
     * detail, whether postFils calls editItem or addItem, how setHeight and onResume size the
     * grids, and which text the back dialog shows.
     */
    private boolean isEdit = false;//判断当前是编辑新商品还是添加新商品
    /**
     * Read from the "isdis" extra. When true, the add cells of both grids are hidden, the spec
     * fields are locked, the category row and add-spec row only show toasts, and spec rows get the
     * price slider.
     */
    private boolean isDis = false;//分销商品商品
    private boolean isUpgraded = false;
    /**
     * Read from the "itemType" extra only when index is 1. The values "3" and "5" block the spec
     * screen, lock the spec row fields and enable price and stock after the detail fill.
     */
    private String itemType = "";// 商品类型
    ///////////////////////////////////////
    @ViewInject(R.id.ggLayout)
    private LinearLayout ggL;
    @ViewInject(R.id.guige_layout)
    private RelativeLayout guige_layout;
    /**
     * Item-level price. checkValue rejects empty text, and the publish button also rejects text
     * longer than 13 characters.
     */
    @ViewInject(R.id.price)
    private EditText price;
    /**
     * Item-level stock. checkValue rejects empty or all-zero text, and the spec screen's result
     * can overwrite it with the storage value it returns.
     */
    @ViewInject(R.id.store)
    private EditText store;
    /********************************************商品属性*******************************************/
    LinearLayout lineAddSize;
    ListView listSize;
    ScrollView scroll;
    RuntGoodTypeDialog dialog;
    Button imgUpGood, imgSaveGood;
    EditText editName, editCon, editExpre;
    ToggleButton togRecommend, togTop;
    EditText et_keyword;
    TextView txtType;
    /**
     * Loaded from the app's assets in initComponent and applied to next and next2 so they draw
     * with that font.
     */
    private Typeface iconfont;
    @ViewInject(R.id.next)
    private TextView next;
    @ViewInject(R.id.next2)
    private TextView next2;
    private MyMapList mpList;
    /**
     * Request codes checked in onActivityResult. RESULT_PHOTO and RESULT_PHOTO_COVER return from
     * RuntPhotoActivity for the gallery and cover grids, and RESULT_ALBUM_COVER returns from the
     * cover album picker; each reloads its grid's adapter.
     */
    private final int RESULT_PHOTO = 101;
    private final int RESULT_PHOTO_COVER = 105;
    private final int RESULT_TESTPIC = 102;
    private final int RESULT_ALBUM_COVER = 106;
    /**
     * Message codes handled by mHandler: SHOW_TYPE_DIALOG opens the category screen,
     * SUCCESS_TO_CLOSE finishes after a save, FILL_DATA_TO_VIEW fills the form from the item
     * detail, and SAVE_SIZE follows the item upload when specs are pending.
     */
    private final int SHOW_TYPE_DIALOG = 200;
    private final int SUCCESS_TO_CLOSE = 201;
    private final int FILL_DATA_TO_VIEW = 202;
    private final int DATA_CHAGED = 301; // 通知改变数据
    private final int SIZE_DATA_CHAGED = 303; // 通知改变规格数据
    private final int SAVE_SIZE = 203; // 通知商品规格上传完成
    /**
     * Request code for GuiGeActivity2; on return onActivityResult reloads guigeStr from
     * SharedPreferences and updates the stock field.
     */
    private final int REQUEST_CODE = 1111;
    /**
     * Layout parameters of picGrid (params1) and coverPicGrid (params2), fetched and resized in
     * setHeight.
     */
    private ViewGroup.LayoutParams params1 = null;
    private ViewGroup.LayoutParams params2 = null;

    /**
     * portraitCount and imageCount from the item detail, kept as strings. setHeight parses them
     * only on the first fill in edit mode, before the downloaded pictures are counted in RuntBimp.
     */
    private String gridNum1;
    private String gridNum2;

    /**
     * Spec JSON text that postSizes sends. It is set from the standardList text in fillDataToView,
     * from Gson output in the AUtils reader, and from SharedPreferences after the spec screen;
     * postFils goes to SAVE_SIZE only when it is not null, empty or "null".
     */
    private String guigeStr;
    /**
     * GuiGe2 rows rebuilt from standardList by the AUtils reader; guige_layout hands them to
     * GuiGeActivity2 in a GUIGE_SER when no spec value is stored.
     */
    private List<GuiGe2> list;

    /**
     * Position of the spec row whose price slider was last toggled on; -2 means none, and
     * ShowChangePriceClick flips it between a position and -2.
     */
    private int nowShowTag = -2;
    /**
     * Pixel width of the price slider track, cached across rows. 0 means not yet known, in which
     * case setGress estimates it from the screen width; it is the divisor that turns pixels into
     * price steps.
     */
    private int progressWidth = 0;
    /**
     * Pixel width of the slider's drag button, cached like progressWidth; setGress uses it as the
     * shortest length of the green bar.
     */
    private int progressBtnWidth = 0;

    /**
     * From the "index" extra, 8 when absent. Only the value 1 is tested: it reads itemType, locks
     * spec fields for types 3 and 5, and shows a saving toast on publish.
     */
    private int index;
    /**
     * Item id. In edit mode it comes from the "product" extra, and after an upload from the "id"
     * in the SAVE_SIZE reply, so postSizes and spec deletion address the saved item.
     */
    private String itemId;
    /**********************************
     * 数据map中的key
     ***************************************/
    private final String DATA_KEY_SIZE = "stdName";
    private final String DATA_KEY_COUNT = "stdStore";
    private final String DATA_KEY_PRICE = "stdPrice";
    /**
     * Form field names for the upload map built in checkValue; the two image keys carry lists of
     * File objects rather than strings.
     */
    private final String KEY_NAME = "itemName";
    private final String KEY_DESC = "itemDesc";
    private final String KEY_TYPE_NAME = "itemCatalog";
    private final String KEY_ON_SALE = "isOnSale";
    private final String KEY_COUNT = "itemStore";
    private final String KEY_PRICE = "itemPrice";
    private final String KEY_WORD = "itemKeyword";
    private final String KEY_EXPRE = "itemDeliverTemp";
    private final String KEY_TOP = "isTop";
    private final String KEY_RECOMMEND = "isRecommend";
    private final String KEY_SIZE = "itemStd";
    private final String KEY_SIZE_ID = "itemStdId";
    private final String KEY_HEAD_IMG = "itemPortrait[]";
    private final String KEY_IMGS = "itemImage[]";
    private final String KEY_PRODUCT_ID = "itemId";
    private final String KEY_KEY_TYPE_LIST = "itemCatalogList";
    private final String KEY_MIN_PRICE = "minprice";
    private final String KEY_MAX_PRICE = "maxprice";
    /**
     * Keys read from the item detail map. RESULT_KEY_INFO is the key handed to handleResult
     * together with the message code.
     */
    private final String RESULT_KEY_ID = "id";
    private final String RESULT_KEY_NAME = "itemName";
    private final String RESULT_KEY_IMG_LIST = "imageList";
    private final String RESULT_KEY_HEAD_LIST = "itemPortrait";
    private final String RESULT_KEY_TYPE = "itemCatalog";
    private final String RESULT_KEY_COUNT = "itemStore";
    private final String RESULT_KEY_ISTOP = "isTop";
    private final String RESULT_KEY_DETAIL = "itemDetail";
    private final String RESULT_KEY_PRICE = "itemPrice";
    private final String RESULT_KEY_RECOMMEND = "isRecommend";
    private final String RESULT_KEY_EXPRE = "carriage";
    private final String RESULT_KEY_SIZE_LIST = "standardList";
    private final String RESULT_KEY_INFO = "itemInfo";
    private final String RESULT_SIZE_KEY_id = "id";
    private final String RESULT_SIZE_KEY_PRICE = "stdPrice";
    private final String RESULT_SIZE_KEY_COUNT = "stdStore";
    private final String RESULT_SIZE_KEY_NAME = "stdName";
    private final String KEY_TYPE = "term_id";

    /**
     * Category name and id read from SharedPreferences in onResume, where pType replaces the text
     * of txtType; typeStr holds the category from the item detail.
     */
    private String pType = "";
    private String pTypeId = "";
    private String typeStr = "";

    /**
     * Row data for listSize, read by ListSizeAdapter and written by MyTextWatcher and the slider.
     * A row with an "id" key is deleted on the server, while one without is simply dropped.
     */
    private List<Map<String, String>> sizeData;// 规格数组
    private ListSizeAdapter sizeAdapter;
    private GridView picGrid, coverPicGrid;
    private GridAdapter picAdapter;
    private CoverGridAdapter coverAdapter;
    private RelativeLayout relType;
    /**
     * Category tree built by getGoodType: top-level entries, each holding its children through
     * setTerm. SHOW_TYPE_DIALOG passes this list to ProductTypeActivity.
     */
    private List<ProductType> listType;
    private List<ProductType> listType2;
    private List<ProductType> listType3;
    /**
     * GuiGe_Params built from standardList by the AUtils reader and written by Gson into guigeStr.
     */
    private List<GuiGe_Params> itemStd;

    /**
     * Set when the spec screen is opened in edit mode. SAVE_SIZE then posts specs, while an edit
     * that never opened that screen finishes without posting them.
     */
    boolean isClick = false;


    /****************************************
     * 主要方法
     **********************************************/

    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before ViewUtils.inject, which binds the @ViewInject fields and
        // @OnClick methods to views in this layout.
        setContentView(R.layout.layout_add_good);
        ViewUtils.inject(this);
        setTitleBar(100);

        mpList = new MyMapList();
        picGrid = (GridView) findViewById(R.id.grid_pic);
        coverPicGrid = (GridView) findViewById(R.id.grid_cover_pic);
        // The extras are read before initComponent, which branches on isEdit and isDis.
        isEdit = getIntent().getBooleanExtra("isedit", false);
        isDis = getIntent().getBooleanExtra("isdis", false);
        index = getIntent().getIntExtra("index", 8);
        if (index == 1) {
            itemType = getIntent().getStringExtra("itemType");
        }
        LogUtils.logi("RuntAddGoodActivity", "isEdit:" + isEdit + " isDis:" + isDis + "itemType" + itemType);

        initComponent();
    }

    /**
     * Opens GuiGeActivity2 under REQUEST_CODE unless itemType is "3" or "5". In edit mode it sets
     * isClick, and only when no spec value is stored in SharedPreferences does it add the current
     * GuiGe2 list, tag 1 and itemId as extras. A new product opens the screen with no extras.
     */
    @OnClick(R.id.guige_layout)
    public void guige_layout(View v) {
        if (itemType.equals("3") || itemType.equals("5")) {
            Toast.makeText(mContext, "分销商品不能编辑此项!", Toast.LENGTH_SHORT).show();
        } else {
            if (isEdit) {
                isClick = true;
                Intent intent = new Intent();
                intent.setClass(this, GuiGeActivity2.class);
                if (TextUtils.isEmpty(SharedPreferencesUtil.readGuiGeValue(mContext))) {
                    GUIGE_SER g = new GUIGE_SER();
                    g.setList(list);
                    Bundle b = new Bundle();
                    b.putSerializable("bundle", g);
                    intent.putExtras(b);
                    intent.putExtra("tag", 1);
                    intent.putExtra("itemId", itemId);
                }
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, GuiGeActivity2.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    /**
     * Binds the views that ViewUtils does not inject, wires both picture grids and the spec list,
     * starts the two edit-mode detail loads, and then fetches the category tree. It relies on
     * isEdit and isDis having been read in onCreate.
     */
    @SuppressLint({"ResourceAsColor", "NewApi"})
    @Override
    protected synchronized void initComponent() {
        iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        next.setTypeface(iconfont);
        next2.setTypeface(iconfont);
        picGrid.setVisibility(View.VISIBLE);
        coverPicGrid.setVisibility(View.VISIBLE);
        scroll = (ScrollView) findViewById(R.id.scroll);
        relType = (RelativeLayout) findViewById(R.id.rel_good_type);
        listSize = (ListView) findViewById(R.id.list_size);
        lineAddSize = (LinearLayout) findViewById(R.id.line_add_size);
        txtType = (TextView) findViewById(R.id.txt_type);
        imgSaveGood = (Button) findViewById(R.id.btn_save_in_store);
        imgUpGood = (Button) findViewById(R.id.btn_up_to_store);
        editName = (EditText) findViewById(R.id.edit_good_name);
        editCon = (EditText) findViewById(R.id.edit_good_dec);
        editExpre = (EditText) findViewById(R.id.edit_good_express);
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        togRecommend = (ToggleButton) findViewById(R.id.tglloop_good_recommend);
        togTop = (ToggleButton) findViewById(R.id.tglloop_good_top);
        imgUpGood.setOnClickListener(this);
        imgSaveGood.setOnClickListener(this);
        //分销商品不可更改分类及增加规格
        if (!isDis) {
            relType.setOnClickListener(this);
            lineAddSize.setOnClickListener(this);
        } else {
            // Distributed items get a rounded add-button image, and tapping the add-spec row only
            // shows a toast, so no spec row can be added.
            Button btn = (Button) findViewById(R.id.btn_add_size);
            TextView view1 = (TextView) findViewById(R.id.txt_add_size);
            Drawable draw = getResources().getDrawable(R.drawable.btn_add_normal);
            Bitmap bitmap = RuntToolBitmap.toRoundBitmap(RuntToolBitmap.drawableToBitmap(draw));
            btn.setBackground(RuntToolBitmap.BitmapToDrawable(bitmap));
            lineAddSize.setOnClickListener(new CannotEditClick("分销商品不可增加规格"));
        }

        // 上传图片
        picGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));// 点击已经选择过的图片，背景透明
        picAdapter = new GridAdapter(this);// 适配器
        coverPicGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // update() starts a worker that decodes any paths in RuntBimp.drr from index RuntBimp.max
        // onward and refreshes the grid as each one is ready.
        picAdapter.update();
        picGrid.setAdapter(picAdapter);
        // The cell at position bmp.size() is the trailing add cell and opens the album picker. Any
        // other cell opens RuntPhotoActivity on that picture by index, and either return reloads
        // picAdapter.
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == RuntBimp.bmp.size()) {
                    Intent intent = new Intent(RuntAddGoodActivity.this, RuntTestPicActivity.class);
                    intent.putExtra("title", "相册");
                    intent.putExtra("isCover", false);//是否是封面
                    startActivityForResult(intent, RuntAddGoodActivity.RESULT_ALBUM);
                } else {
                    Intent intent = new Intent(mContext, RuntPhotoActivity.class);
                    intent.putExtra("ID", position);
                    intent.putExtra("isCover", false);//是否是封面
                    if (isDis)
                        intent.putExtra("isdis", true);
                    else
                        intent.putExtra("isdis", false);
                    Log.i("RuntAddGoodActivity", "isEdit:" + isEdit + " isDis:" + isDis);
                    startActivityForResult(intent, RESULT_PHOTO);
                }
            }
        });

        // 添加封面
        coverAdapter = new CoverGridAdapter(this);
        coverPicGrid.setAdapter(coverAdapter);
        coverAdapter.update();
        // Same split as the gallery grid, but against RuntBimp.bmpCover and with the cover request
        // codes, so onActivityResult reloads coverAdapter instead.
        coverPicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == RuntBimp.bmpCover.size()) {
                    Intent intent = new Intent(RuntAddGoodActivity.this, RuntTestPicActivity.class);
                    intent.putExtra("title", "相册");
                    intent.putExtra("isCover", true);//是否是封面
                    startActivityForResult(intent, RESULT_ALBUM_COVER);
                } else {
                    Intent intent = new Intent(mContext, RuntPhotoActivity.class);
                    intent.putExtra("ID", position);
                    intent.putExtra("isCover", true);//是否是封面
                    if (isDis)
                        intent.putExtra("isdis", true);
                    else
                        intent.putExtra("isdis", false);
                    startActivityForResult(intent, RESULT_PHOTO_COVER);
                }
            }
        });

        // 规格内容
        sizeData = new ArrayList<Map<String, String>>();
        sizeAdapter = new ListSizeAdapter(this);
        listSize.setAdapter(sizeAdapter);

        // 商品分类
        typeData = new ArrayList<Map<String, Object>>();

        //判断是否是编辑状态
        if (isEdit) {
            // In edit mode the "product" extra must be present; its string form is the item id for
            // every later call.
            itemId = getIntent().getSerializableExtra("product").toString();

            // 只有修改产品的时候就去执行以下代码
            new Thread() {
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    params.put("itemId", itemId);
                    Map<String, Object> result = RuntHTTPApi.toReApi("g=AppInterface&m=item&a=itemDetail", params);
                    // portraitCount and imageCount feed setHeight on the first fill, before any
                    // image has been downloaded. A failed reply has no data; handleResult shows why.
                    if (result != null && "1".equals(String.valueOf(result.get("result")))) {
                        // The counts sit under data.itemInfo; when result is "1", both must be
                        // present or toString throws on this worker thread.
                        Map<String, Object> itemInfo = (Map<String, Object>) ((Map<String, Object>) result.get("data")).get("itemInfo");
                        gridNum1 = itemInfo.get("portraitCount").toString();
                        gridNum2 = itemInfo.get("imageCount").toString();
                    }
                    handleResult(result, FILL_DATA_TO_VIEW, RESULT_KEY_INFO, mHandler);// 将数据组装成功后调用UI线程通知显示数据
                }

                ;
            }.start();

            // A second request for the same detail. Its callback parses standardList from the raw
            // JSON into list, itemStd and guigeStr for the spec screen and the upload.
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("itemId", itemId);
            AUtils.post("https://www.shop.example/weshop/index.php?g=AppInterface&m=item&a=itemDetail",params,new AUtils.Callback() {
                @Override
                public boolean isCanncel(String url) {
                    return false;
                }

                @Override
                public void response(String url, byte[] bytes) {
                    String json = null;
                    try {
                        json = new String(bytes, "utf-8");
                        JSONObject obj = new JSONObject(json);
                       // Only result "1" is parsed; any other reply leaves list, itemStd and
                       // guigeStr as they were.
                       if(obj.getString("result").equals("1")){
                           JSONArray arr = obj.getJSONObject("data").getJSONObject("itemInfo")
                                   .getJSONArray("standardList");
                           if(arr.length()!=0){
                               store.setEnabled(true);
                           }else{
                               store.setEnabled(true);
                           }
                           // Both lists are rebuilt from scratch. Each standardList element
                           // becomes one GuiGe2 for the spec screen and one GuiGe_Params for the
                           // upload JSON, at the same index.
                           list = new ArrayList<GuiGe2>();
                           itemStd = new ArrayList<GuiGe_Params>();
                           for (int i = 0; i < arr.length(); i++) {
                               List<BJ_GuiGe> item_std2 = new ArrayList<BJ_GuiGe>();
                               List<GuiGeValue> item = new ArrayList<GuiGeValue>();
                               // Each element must carry id, stdName, stdSeq, stdType, stdStore,
                               // createTime and an item_std2 array. A missing one throws
                               // JSONException, which is only printed, and the lists keep the
                               // elements read so far.
                               JSONObject o = arr.getJSONObject(i);
                               GuiGe2 g = new GuiGe2();
                               GuiGe_Params p = new GuiGe_Params();
                               g.setId(o.getString("id"));
                               g.setStdName(o.getString("stdName"));
                               g.setStdSeq(o.getString("stdSeq"));
                               g.setStdType(o.getString("stdType"));
                               g.setStdStore(o.getString("stdStore"));
                               g.setCreateTime(o.getString("createTime"));
                               p.setGuigeName(o.getString("stdType"));
                               p.setName(o.getString("stdName"));
                               //规格属性添加
                               if (o.getJSONArray("item_std2").length() != 0) {
                                   JSONArray arr2 = o.getJSONArray("item_std2");
                                   for (int j = 0; j < arr2.length(); j++) {
                                       JSONObject b = arr2.getJSONObject(j);
                                       BJ_GuiGe bj = new BJ_GuiGe();
                                       GuiGeValue v = new GuiGeValue();
                                       // GuiGeValue stores the reply's name as its guigeName and
                                       // itemStdType2 as its name, while BJ_GuiGe keeps the
                                       // reply's own field names.
                                       v.setGuigeName(b.getString("name"));
                                       v.setName(b.getString("itemStdType2"));
                                       v.setStore(b.getString("store"));
                                       bj.setName(b.getString("name"));
                                       bj.setStore(b.getString("store"));
                                       bj.setItemStdType2(b.getString("itemStdType2"));
                                       item_std2.add(bj);
                                       item.add(v);
                                   }
                                   g.setItem_std2(item_std2);
                                   p.setItem(item);
                               }
                               list.add(g);
                               itemStd.add(p);
                           }
                           // UPPER_CAMEL_CASE makes Gson write each field name with its first
                           // letter upper-case, so a field named guigeName appears as "GuigeName"
                           // in guigeStr.
                           Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                           guigeStr = gson.toJson(itemStd);
                           Log.i("str", guigeStr);
                       }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });

        }
        // Runs in both modes; the listType it builds is what SHOW_TYPE_DIALOG later hands to the
        // category screen.
        getGoodType();
    }

    /**
     * RuntBimp's lists and counters are static, so they outlive this screen. Clearing them here
     * and resetting max and maxCover to 0 keeps the next screen from showing these pictures, and
     * keeps the counters in step with the emptied path lists that loading() indexes.
     */
    protected void onDestroy() {
        super.onDestroy();
        RuntBimp.drr.clear();
        RuntBimp.drrCover.clear();
        RuntBimp.bmp.clear();
        RuntBimp.filsImgs.clear();
        RuntBimp.filsCover.clear();
        RuntBimp.bmpCover.clear();
        RuntBimp.max = 0;
        RuntBimp.maxCover = 0;
    }

    /**
     * This builds a three-level category tree. listType2 and listType3 are given to their parent
     * and then replaced with new lists, so each parent keeps its own children. A new product shows
     * the first top-level name, or the placeholder text for an empty list; an edited product keeps
     * the category its detail reply shows.
     */
    public void getGoodType() {
        listType = new ArrayList<>();
        listType2 = new ArrayList<>();
        listType3 = new ArrayList<>();
        String url = "https://www.shop.example/weshop/index.php?g=AppInterface&m=item&a=getCatalogList1";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("id", uid);
        AUtils.post(url, params, new AUtils.Callback() {
            @Override
            public boolean isCanncel(String url) {
                return false;
            }

            @Override
            public void response(String url, byte[] bytes) {
                String json = null;
                try {
                    json = new String(bytes, "utf-8");
                    JSONObject obj = new JSONObject(json);
                    // data.itemCatalogList must be present; otherwise JSONException is only
                    // printed and the category lists stay as far as they were filled.
                    JSONArray array = obj.getJSONObject("data").getJSONArray("itemCatalogList");
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            ProductType pt = new ProductType();
                            JSONObject o = array.getJSONObject(i);
                            pt.setTerm_id(o.getString("term_id"));
                            pt.setLevel(o.getString("level"));
                            pt.setParent(o.getString("parent"));
                            pt.setName(o.getString("name"));
                            // Levels one and two must each carry a term array or JSONException
                            // stops parsing; entries on level three are not asked for one.
                            JSONArray array2 = o.getJSONArray("term");
                            if (array2.length() > 0) {
                                for (int j = 0; j < array2.length(); j++) {
                                    ProductType pt2 = new ProductType();
                                    JSONObject o2 = array2.getJSONObject(j);
                                    pt2.setTerm_id(o2.getString("term_id"));
                                    pt2.setLevel(o2.getString("level"));
                                    pt2.setParent(o2.getString("parent"));
                                    pt2.setName(o2.getString("name"));
                                    JSONArray array3 = o2.getJSONArray("term");
                                    if (array3.length() > 0) {
                                        for (int k = 0; k < array3.length(); k++) {
                                            ProductType pt3 = new ProductType();
                                            JSONObject o3 = array3.getJSONObject(k);
                                            pt3.setTerm_id(o3.getString("term_id"));
                                            pt3.setLevel(o3.getString("level"));
                                            pt3.setParent(o3.getString("parent"));
                                            pt3.setName(o3.getString("name"));
                                            listType3.add(pt3);
                                        }
                                    }
                                    pt2.setTerm(listType3);
                                    listType2.add(pt2);
                                    listType3 = new ArrayList<>();
                                }
                            }
                            pt.setTerm(listType2);
                            listType.add(pt);
                            listType2 = new ArrayList<>();
                            Log.i("listType", listType.toString());
                            if (!isEdit)
                                txtType.setText(listType.get(0).getName());
                        }
                    }else if (!isEdit){
                            txtType.setText("选择分类");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rel_good_type:
                // The category list is fetched again on a worker and handed to handleResult with
                // SHOW_TYPE_DIALOG. That handler opens ProductTypeActivity with the listType built
                // by getGoodType, not with this reply.
                showProgressDialog(getResources().getString(R.string.loading_data));
                new Thread() {
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", token);
                        params.put("id", uid);
                        Map<String, Object> reMap = RuntHTTPApi.toReApi("g=AppInterface&m=item&a=getCatalogList1", params);
                        RuntHTTPApi.printMap(reMap, "");
                        handleResult(reMap, SHOW_TYPE_DIALOG, KEY_KEY_TYPE_LIST, mHandler);// 将数据组装成功后调用UI线程通知显示数据
                    }

                    ;
                }.start();
                break;
            case R.id.btn_save_in_store:
                // The draft button sends onSale "2". While isUpgraded is false it uploads the item
                // exactly as publishing does; only that value differs.
                Map<String, Object> tempParams1 = checkValue("2");//保存到草稿
                if (tempParams1 != null) {
                    if (isUpgraded) {
                        postSizes(guigeStr);
                    } else {
                        postFils(tempParams1);
                    }
                }
                break;
            case R.id.btn_up_to_store:
                Map<String, Object> tempParams = checkValue("1");//上架
                if (tempParams != null) {
                    // The limit counts characters, including a decimal point. "1234567890.12" (13)
                    // passes, and "12345678901.23" (14) is refused with a toast.
                    if (price.getText().toString().length() <= 13) {
                        // postFils returns at once because it only starts a worker, so the saving
                        // toast below appears while the upload runs.
                        postFils(tempParams);
                        if (index == 1) {
                            editShop = "editShop";
                            ToastUtils.show(mContext, "正在保存。。。 ");

                        }
                    } else {
                        Toast.makeText(mContext, "价格的位数不能高于13位!", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a confirm dialog whose OK handler, dialogClick, hides the keyboard and
        // finishes. The stored spec value is cleared at once, before the user answers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /**
             * 未完成编辑时退出，提醒用户不保存则无法保存编辑内容
             */
            if (isEdit)
                showTipDialog(getResources().getString(R.string.dialog_text1),
                        getResources().getString(R.string.giveup_edit_product),
                        new dialogClick(tipDialog));
            else
                showTipDialog(getResources().getString(R.string.dialog_text1),
                        getResources().getString(R.string.giveup_add_product),
                        new dialogClick(tipDialog));
            SharedPreferencesUtil.writeGuiGeValue("", mContext);
        }
        return false;
    }

    /**
     * 检查设置的名称与描述是否合法
     *
     * @param onSale
     * @return
     */
    private Map<String, Object> checkValue(String onSale) {
        // Checks the fields in a fixed order and stops at the first failure, showing a toast for
        // that field and returning null. On success the map holds token, itemId when editing,
        // name, cover files, description, gallery files, price, stock, delivery template "0",
        // category name, the two flags only when switched on, and onSale.
        Map<String, Object> params = new HashMap<String, Object>();
        if (isEdit) {//编辑状态下加入itemID参数
            params.put(KEY_PRODUCT_ID, itemId);
        }

        params.put("token", token);
        Log.i("drrCover", "" + RuntBimp.drrCover.toString());
        for (String path : RuntBimp.drrCover) {
            Log.i("checkValue", "path:" + path);
        }

        String name = editName.getText().toString();
        // The literal text "null" is refused like an empty name.
        if (name.equals("") || name.equals("null")) {
            Toast.makeText(mContext, getResources().getString(R.string.input_item_name), Toast.LENGTH_SHORT).show();
            params = null;
        } else {
            params.put(KEY_NAME, name);
            if (RuntBimp.drrCover.size() == 0) {
                Toast.makeText(mContext, getResources().getString(R.string.input_item_head_img), Toast.LENGTH_SHORT).show();
                params = null;
            } else {
                // The check counts paths in drrCover, but the files sent are filsCover, which the
                // cover loader fills as each path is decoded.
                params.put(KEY_HEAD_IMG, RuntBimp.filsCover);
                name = editCon.getText().toString();
                params.put(KEY_DESC, name);
                if (RuntBimp.drr.size() == 0) {
                    Toast.makeText(mContext, getResources().getString(R.string.input_item_imgs), Toast.LENGTH_SHORT).show();
                    params = null;
                } else {
                    params.put(KEY_IMGS, RuntBimp.filsImgs);
                    if (price.getText().toString().equals("")) {
                        Toast.makeText(mContext, "请输入商品价格!", Toast.LENGTH_SHORT).show();
                        params = null;
                    } else {
                        params.put(KEY_PRICE, price.getText().toString());
                        if (store.getText().toString().equals("")) {
                            Toast.makeText(mContext, "请输入商品库存!", Toast.LENGTH_SHORT).show();
                            params = null;
                        } else {
                            // 0{0,13} matches text made only of zeros, up to 13 of them. "0" and
                            // "000" are refused, and "0010" passes; empty text was already refused
                            // above.
                            if (store.getText().toString().matches("0{0,13}")) {
                                ToastUtils.show(mContext, "商品库存不能为0");
                                params = null;
                            } else {
                                params.put(KEY_COUNT, store.getText().toString());
                                params.put(KEY_EXPRE, "0");
                                // The label is compared with the placeholder text. The trimmed
                                // name, not an id, is what is sent as the category.
                                if (txtType.getText().toString() != null && !txtType.getText().toString().equals("")
                                        && !txtType.getText().toString().equals("选择分类")) {
                                    params.put("itemCatalog", txtType.getText().toString().trim());
                                    if (togRecommend.isChecked()) {
                                        params.put(KEY_RECOMMEND, "1");
                                    }
                                    if (togTop.isChecked()) {
                                        params.put(KEY_TOP, "1");
                                    }
                                    params.put(KEY_ON_SALE, onSale);
                                } else {
                                    Toast.makeText(mContext, getResources().getString(R.string.input_item_type_name), Toast.LENGTH_SHORT).show();
                                    params = null;
                                }
                            }
                        }

                    }
                }
            }
        }

        return params;
    }

    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage runs on the UI thread. Every message first hides the progress
     * dialog.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                case DATA_CHAGED: // 通知重新布局listView刷新数据
                    picAdapter.notifyDataSetChanged();
                    coverAdapter.notifyDataSetChanged();
                    break;
                case FILL_DATA_TO_VIEW: // 通知重新布局listView刷新数据
                    Map<String, Object> tempdata = (Map<String, Object>) msg.obj;
                    Log.i("mHandler", "tempdata:" + tempdata);
                    // isFirst is still true here, so setHeight sizes the grids from gridNum1 and
                    // gridNum2. Clearing it afterwards makes later setHeight calls count
                    // RuntBimp's paths and lets onResume call setHeight.
                    fillDataToView(tempdata);
                    setHeight();
                    isFirst = false;
                    break;
                case SIZE_DATA_CHAGED:
                    // arg1 is the row index captured when the delete dialog was opened.
                    sizeData.remove(msg.arg1);
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    sizeAdapter.notifyDataSetChanged();
                    break;
                case SHOW_TYPE_DIALOG:
                    // msg.obj is not read. The category screen gets listType as getGoodType left
                    // it, wrapped in a MapTypeList under the key "map".
                    Intent intent = new Intent();
                    intent.setClass(RuntAddGoodActivity.this, ProductTypeActivity.class);
                    MapTypeList mt = new MapTypeList();
                    Map<String, List<ProductType>> map = new HashMap<String, List<ProductType>>();
                    map.put("map", listType);
                    mt.setMap(map);
                    Bundle b = new Bundle();
                    b.putSerializable("bundle", mt);
                    intent.putExtras(b);
                    intent.putExtra("title","选择分类");
                    startActivity(intent);
                    break;
                case SAVE_SIZE:
                    Object ob = msg.obj;
                    // For example, adding a product whose reply carries id 57 sets itemId to "57",
                    // so postSizes attaches the specs to the new item.
                    if (ob instanceof Map) {
                        itemId = ((Map<String, String>) ob).get("id").toString();
                    }
                    // A new product always posts its specs. An edit posts them only when the spec
                    // screen was opened (isClick); otherwise it closes with the success toast.
                    if (isEdit) {
                        if (isClick) {
                            postSizes(guigeStr);
                        } else {
                            finish();
                            Toast.makeText(mContext, getResources().getString(R.string.success_info), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        postSizes(guigeStr);
                    }
                    // The stored spec value is cleared, so the next spec screen starts without it.
                    SharedPreferencesUtil.writeGuiGeValue("", mContext);
                    break;
                case SUCCESS_TO_CLOSE:
                    finish();
                    Toast.makeText(mContext, getResources().getString(R.string.success_info), Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtil.writeGuiGeValue("", mContext);
                    break;
            }
        }

        ;
    };

    /**
     * 将商品详情填充到界面
     *
     * @param data
     */
    private void fillDataToView(Map<String, Object> data) {
        // Runs on the UI thread from FILL_DATA_TO_VIEW. It builds row 0 and one row per spec,
        // fills the text fields and toggles, then downloads the pictures on a worker; the progress
        // dialog shown here stays until DATA_CHAGED hides it.
        showProgressDialog(getResources().getString(R.string.loading_data));
        Map<String, String> temp1 = new HashMap<String, String>();
        // Row 0 is the item itself, under the same keys as the server's spec rows: DATA_KEY_COUNT
        // ("stdStore") receives itemStore, and DATA_KEY_PRICE ("stdPrice") receives itemPrice.
        // setGress and ChangePriceMoveClick read DATA_KEY_PRICE as the current price, and the drag
        // writes the new price back under it.
        temp1.put(DATA_KEY_COUNT, data.get(RESULT_KEY_COUNT).toString());
        temp1.put(DATA_KEY_PRICE, data.get(RESULT_KEY_PRICE).toString());
        // Each data.get(...).toString() in this method needs its key in the reply; a missing key
        // throws NullPointerException on the UI thread.
        temp1.put(DATA_KEY_SIZE, data.get(KEY_SIZE).toString());
        price.setText(data.get(RESULT_KEY_PRICE).toString());
        store.setText(data.get(RESULT_KEY_COUNT).toString());
        typeStr = data.get(RESULT_KEY_TYPE).toString();
        // guigeStr becomes the string form of the standardList value; the AUtils reader or the
        // spec screen may replace it later.
        guigeStr = data.get(RESULT_KEY_SIZE_LIST).toString();
        if (itemType.equals("3") || itemType.equals("5")) {
            price.setEnabled(true);
            store.setEnabled(true);
        }
        Double min;
        // getRondom is called separately for min and max, so the range is not centred. A price of
        // 50 with draws 30 and 70 gives min 20.0 and max 120.0, and a draw of 60 would push min
        // below zero, so it becomes 0.0.
        min = Double.parseDouble(temp1.get(DATA_KEY_PRICE).toString()) - getRondom();
        temp1.put("minprice", (min < 0 ? 0 : min) + "");
        temp1.put("maxprice", (Double.parseDouble(temp1.get(DATA_KEY_PRICE).toString()) + getRondom()) + "");
        sizeData.add(temp1);
        sizeAdapter.notifyDataSetChanged();
        Log.i("tempdata", data.toString());

        // standardList is the same JSON array the AUtils reader above takes; each element is a row.
        if (data.get(RESULT_KEY_SIZE_LIST) instanceof List) {
            List<Object> sizeList = (List<Object>) data.get(RESULT_KEY_SIZE_LIST);
            Log.i("sizeList", sizeList.toString());
            for (Object keys : sizeList) {
                Log.i("sizeList", keys.toString());
                if (keys instanceof Map) {
                    // Every value is copied as its string form. Only distributed items get a
                    // minprice and maxprice, which setGress and the slider read.
                    Map<String, String> m = new HashMap<String, String>();
                    Map<String, Object> temp = (Map<String, Object>) keys;
                    for (String key : temp.keySet()) {
                        m.put(key, temp.get(key).toString());
                    }
                    if (isDis) {
                        min = Double.parseDouble(temp.get(RESULT_SIZE_KEY_PRICE).toString()) - getRondom();
                        m.put("minprice", (min < 0 ? 0 : min) + "");
                        m.put("maxprice", (Double.parseDouble(temp.get(RESULT_SIZE_KEY_PRICE).toString()) + getRondom()) + "");
                    }
                    sizeData.add(m);

                }
            }

            sizeAdapter.notifyDataSetChanged();
        }

        editName.setText(data.get(RESULT_KEY_NAME).toString());
        if (data.get(RESULT_KEY_DETAIL).toString().equals("null"))
            editCon.setText("");
        else
            editCon.setText(data.get(RESULT_KEY_DETAIL).toString());
        // The flags are compared with the text "true", so any other value leaves the toggle as it
        // was.
        if (data.get(RESULT_KEY_RECOMMEND).toString().equals("true"))
            togRecommend.setChecked(true);
        if (data.get(RESULT_KEY_ISTOP).toString().equals("true"))
            togTop.setChecked(true);

        // An empty or "null" category falls back to the placeholder text.
        if (data.get(RESULT_KEY_TYPE).toString() != null && !data.get(RESULT_KEY_TYPE).toString().equals("") && !data.get(RESULT_KEY_TYPE).toString().equals("null")) {
            txtType.setText(data.get(RESULT_KEY_TYPE).toString().trim());
        } else {
            txtType.setText("选择分类");
        }

        for (int i = 0; i < sizeData.size(); i++) {
            Log.i("sizeData", "position:" + i + sizeData.get(i).toString());
        }
        // Downloads cover and gallery pictures off the UI thread, saves each to a file, and
        // appends it to RuntBimp's file, bitmap and path lists. Setting max and maxCover to the
        // list size leaves loading() nothing to decode, and DATA_CHAGED then refreshes both grids
        // and hides the progress dialog.
        new Thread() {
            public void run() {
                String str = data.get(RESULT_KEY_HEAD_LIST).toString();// 头像列表
                Log.e("runt", "HEADimagelist：" + str);
                // The list text becomes bare paths. ["a/x.jpg","a/y.jpg"] turns into
                // a/x.jpg,a/y.jpg and splits into two entries; "[]" becomes empty text and yields
                // none; one path without a comma yields one entry.
                if (str.indexOf("[") > -1) {
                    str = str.substring(str.indexOf("[") + 1).replaceAll("]", "").replaceAll("\"", "");
                    String[] strs = null;
                    if (str.indexOf(',') > 0) {
                        strs = str.split("\\,");
                    } else {
                        strs = new String[]{str};
                        if (str.equals("")) {
                            strs = new String[]{};
                        }
                    }
                    Log.e("runt", "strs：" + strs);
                    //将itemPortrait通过","分隔得到数组并放入到RuntBimp对象中
                    for (String st : strs) {
                        Log.e("runt", "image：" + st);
                        // Takes the text from the last "/" (kept) up to the last ".", so a/x.jpg
                        // gives "/x". A path lacking either character makes substring throw.
                        String newStr = st.substring(st.lastIndexOf("/"), st.lastIndexOf("."));
                        File tempf = null;
                        System.out.println(st + " " + st.replaceAll("\\\\", ""));
                        // Removing backslashes undoes JSON-escaped slashes, so a\/x.jpg is fetched
                        // as a/x.jpg.
                        Bitmap bitmap = RuntToolBitmap.getBitmapFromUrl(st.replaceAll("\\\\", ""));
                        tempf = RuntFileUtils.saveBitmap(bitmap, "" + newStr);
                        RuntBimp.filsCover.add(tempf);
                        RuntBimp.bmpCover.add(bitmap);
                        RuntBimp.drrCover.add(tempf.getPath());
                        RuntBimp.maxCover = RuntBimp.drrCover.size();
                    }
                }
                str = data.get(RESULT_KEY_IMG_LIST).toString();// 商品图片
                Log.e("runt", "imagelist：" + str);
                // Same parsing as the cover list, this time feeding the gallery lists and
                // RuntBimp.max.
                if (str.indexOf("[") > -1) {
                    str = str.substring(str.indexOf("[") + 1).replaceAll("]", "").replaceAll("\"", "");
                    String[] strs = null;
                    if (str.indexOf(',') > 0) {
                        strs = str.split("\\,");
                    } else {
                        strs = new String[]{str};
                        if (str.equals("")) {
                            strs = new String[]{};
                        }
                    }
                    Log.e("runt", "strs：" + strs);
                    for (String st : strs) {
                        Log.e("runt", "image：" + st);
                        String newStr = st.substring(st.lastIndexOf("/"), st.lastIndexOf("."));
                        File tempf = null;
                        Bitmap bitmap = RuntToolBitmap.getBitmapFromUrl(st.replaceAll("\\\\", ""));
                        tempf = RuntFileUtils.saveBitmap(bitmap, "" + newStr);
                        RuntBimp.filsImgs.add(tempf);
                        RuntBimp.bmp.add(bitmap);
                        RuntBimp.drr.add(tempf.getPath());
                        RuntBimp.max = RuntBimp.drr.size();
                    }
                }
                mHandler.sendEmptyMessage(DATA_CHAGED);
            }

            ;
        }.start();
    }

    /**
     * Uploads the validated map through toReApiMultiUpload on a worker: editItem in edit mode,
     * addItem otherwise. The reply goes to SAVE_SIZE when guigeStr holds specs, and to
     * SUCCESS_TO_CLOSE otherwise.
     */
    private void postFils(Map<String, Object> params) {
        showProgressDialog(getResources().getString(R.string.uploading_data));
        new Thread() {
            public void run() {
                Map<String, Object> result;
                if (isEdit)
                    result = RuntHTTPApi.toReApiMultiUpload("g=AppInterface&m=item&a=editItem", params);
                else
                    result = RuntHTTPApi.toReApiMultiUpload("g=AppInterface&m=item&a=addItem", params);
                // For example, guigeStr "[]" counts as holding specs and goes to SAVE_SIZE, while
                // null, "" or "null" goes straight to SUCCESS_TO_CLOSE.
                if (guigeStr != null && !guigeStr.equals("") && !guigeStr.equals("null")) {
                    handleResult(result, SAVE_SIZE, RESULT_KEY_INFO, mHandler);// 将数据组装成功后调用UI线程通知显示数据
                } else {
                    handleResult(result, SUCCESS_TO_CLOSE, RESULT_KEY_INFO, mHandler);// 将数据组装成功后调用UI线程通知显示数据
                }
            }

            ;
        }.start();
    }

    /**
     * 上传规格数据，上传成功创建商品成功
     */
    private void postSizes(final String str) {
        // This sends the spec JSON for itemId. Result "1" closes the screen through
        // SUCCESS_TO_CLOSE. Any other result, or a null reply, sends text to mBaseHandler with
        // code HIDE_PROGRESS: the server's msg, or the network error string.
        new Thread() {
            public void run() {
                Map<String, String> param2 = new HashMap<String, String>();
                param2.put("token", token);
                param2.put("itemId", itemId);
                param2.put("itemStd", str);
                Map<String, Object> tempMap2 = new HashMap<String, Object>();
                tempMap2 = RuntHTTPApi.toReApi("g=AppInterface&m=item&a=addItemStd", param2);

                if (tempMap2 != null) {
                    if (tempMap2.get("result").toString().equals("1")) {
                        Message mes = new Message();
                        mes.what = SUCCESS_TO_CLOSE;
                        // The server's msg rides along, but the SUCCESS_TO_CLOSE handler shows its
                        // own success text.
                        mes.obj = tempMap2.get("msg").toString();
                        mHandler.sendMessage(mes);
                    } else {
                        Message mes = new Message();
                        mes.what = HIDE_PROGRESS;
                        mes.obj = tempMap2.get("msg").toString();
                        mBaseHandler.sendMessage(mes);
                    }
                } else {
                    Message mes = new Message();
                    mes.what = HIDE_PROGRESS;
                    mes.obj = getResources().getString(R.string.network_error);
                    mBaseHandler.sendMessage(mes);
                }
            }
        }.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("METHOD", String.format("requestCode%s, resultCode%s, data%s", requestCode, resultCode, data));
        // Branches only on requestCode. resultCode is checked only for the camera and the spec
        // screen, so the grid reloads also run when the picker returns without a result.
        switch (requestCode) {
            // 拍照返回
            case TAKE_PICTURE:
                // A photo is only added while fewer than 9 pictures are held, and
                // path was set by photo() before the camera started.
                if (RuntBimp.drr.size() < 9 && resultCode == RESULT_OK) {
                    Log.i("Method", "onActivityResult path" + path);
                    RuntBimp.drr.add(path);
                }
                break;
            // 添加封面
            case RESULT_PHOTO_COVER:
                coverAdapter.update();
                break;
            //删除照片
            case RESULT_PHOTO:
                picAdapter.update();
                break;
            // 从相册中添加 图片
            case RESULT_ALBUM:
                picAdapter.update();
                break;
            case RESULT_ALBUM_COVER:
                coverAdapter.update();
                break;
            case REQUEST_CODE:
                // "[]" means the spec screen stored no specs, so stock is reset to "0" for manual
                // entry. Otherwise an OK result writes the returned "storage" extra, or 0 when it
                // is absent.
                guigeStr = SharedPreferencesUtil.readGuiGeValue(mContext);
                if (guigeStr.equals("[]")) {
                    store.setEnabled(true);
                    store.setText("0");
                    store.setBackground(getResources().getDrawable(R.drawable.bg_edittext));
                } else {
                    if (resultCode == RESULT_OK) {
                        int storage = data.getIntExtra("storage", 0);
                        store.setText(storage + "");
                    }
                }
                break;
        }

    }

    /**
     * 设置该EditText为不可用状态
     */
    private void setEnable(EditText editText) {
        // Makes the field read-only by touch: it takes no focus, shows gray text, answers taps
        // with the given toast and has no long-press menu.
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
        editText.setTextColor(getResources().getColor(R.color.application_gray_black));
        editText.setOnClickListener(new CannotEditClick("分销商品不可编辑此项"));
        editText.setLongClickable(false);
    }

    /**
     * Same lock as setEnable, but a tap opens the price slider of the row at position.
     */
    private void setEnableClick(EditText editText, int position, View view) {
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
        editText.setTextColor(getResources().getColor(R.color.application_gray_black));
        editText.setOnClickListener(new ShowChangePriceClick(view, position));
        editText.setLongClickable(false);
    }

    /**
     * 规格设置价格的布局
     * 设置进度条等
     * listView返回数据刷新也会调用此方法
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setGress(final int position, final View view) {
        // Draws one row's price slider. The green bar's length is (nowPrice − min) / ((max − min)
        // / progressWidth) pixels; for example, min 20, max 80, price 50 and a 600-pixel track
        // give 0.1 per pixel and a 300-pixel bar. It runs only while the row's slider area is
        // visible.
        if (view.findViewById(R.id.rel_change_price).getVisibility() != View.GONE) {
            // 设置max与min数值
            double min = Double.parseDouble(sizeData.get(position).get("minprice"));
            double max = Double.parseDouble(sizeData.get(position).get("maxprice"));
            double nowPrice = Double.parseDouble(sizeData.get(position).get(DATA_KEY_PRICE));
            ImageView imgGreen = (ImageView) view.findViewById(R.id.img_progress_green);
            ImageView imgBack = (ImageView) view.findViewById(R.id.img_progress_back);
            TextView txtMin = (TextView) view.findViewById(R.id.txt_min_price);
            TextView txtMax = (TextView) view.findViewById(R.id.txt_max_price);
            txtMin.setText(min + "");
            txtMax.setText(max + "");
            // With nothing measured yet, the track width is estimated as the real screen width
            // minus 9%, so a 1080-pixel screen gives 982.
            if (progressWidth == 0 && imgBack.getWidth() == 0) {
                Point point = new Point();
                getWindowManager().getDefaultDisplay().getSize(point);
                getWindowManager().getDefaultDisplay().getRealSize(point);
                progressWidth = (int) (point.x - point.x * 0.09);
            } else if (progressWidth != imgBack.getWidth() && imgBack.getWidth() != 0) {
                progressWidth = imgBack.getWidth();
            }
            double cha = max - min;
            double chao = nowPrice - min;
            double single = cha / (progressWidth);
            double px = chao / single;
            ViewGroup.LayoutParams layoutParams = imgGreen.getLayoutParams();
            Button btn = (Button) view.findViewById(R.id.btn_change_price);
            // The button width falls back to a third of 9% of the screen width, so 1080 pixels
            // give 97 / 3 = 32.
            if (progressBtnWidth == 0)
                progressBtnWidth = btn.getWidth();
            if (progressBtnWidth == 0 && btn.getWidth() == 0) {
                Point point = new Point();
                getWindowManager().getDefaultDisplay().getSize(point);
                getWindowManager().getDefaultDisplay().getRealSize(point);
                progressBtnWidth = (int) (point.x * 0.09) / 3;
            } else if (progressBtnWidth != btn.getWidth() && btn.getWidth() != 0) {
                progressBtnWidth = btn.getWidth();
            }
            // 比最小值还小的长度
            if (px < progressBtnWidth)
                px = progressBtnWidth;
            //最大值与最小值相等
            if (min == max) {
                px = 0;
                btn.setVisibility(View.GONE);
            }
            layoutParams.width = (int) px;// 后面为比例乘以整体长度
        }
    }

    /**
     * 自动获取一个随机数显示在进度条上
     *
     * @return
     */
    private int getRondom() {
        // sum is 0 or 1, and 0 becomes 1, so sum is always 1 and multi always 10. The result is a
        // random digit times 10: one of 0, 10, …, 90.
        int sum = (int) (Math.random() * 10) % 2;
        if (sum == 0)
            sum = 1;
        int multi = 1;
        for (int i = 0; i < sum; i++) {
            multi *= 10;
        }
        return ((int) (Math.random() * 10)) * multi;
    }

    /**
     * 本类为GridView界面显示
     * <p>
     * 列表的adapter,与handler关联 这里布置通知,
     */
    @SuppressLint("HandlerLeak")
    class GridAdapter extends BaseAdapter {
        /**
         * Gallery adapter that shows RuntBimp.bmp plus one trailing add cell. update() decodes new
         * paths on a worker and posts message 1 to this adapter's handler, which refreshes
         * picAdapter on the UI thread.
         */
        private boolean shape;
        /**
         * 图片选中状态
         */
        private int selectedPosition = -1;

        /**
         * Created with the adapter in initComponent, so it is bound to the UI thread's looper.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        picAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {
            loading();
        }

        /**
         * @param context
         */
        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * 返回图片的数量，多出一个添加按钮
         */
        public int getCount() {
            // The extra cell is the add button, so an empty list still shows one cell.
            return RuntBimp.bmp.size() + 1;
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * 设置选中状态
         *
         * @param position
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        /**
         * 获得选中状态
         *
         * @return
         */
        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * ListView Item设置
         */
        private LayoutInflater inflater;

        class ViewHolder {
            public ImageView image;
        }

        @SuppressWarnings("deprecation")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell keeps its holder in the tag, so findViewById runs only when a cell
            // is first inflated.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }

            // The add cell is hidden once nine pictures are held, since it then sits at position
            // 9; it is always hidden for distributed items.
            if (position == RuntBimp.bmp.size()) {
                holder.image.setBackground(getResources().getDrawable(R.drawable.runt_img_add));
                Log.i("Runt", "position:" + position + " RuntBimp.bmp.size:" + RuntBimp.bmp.size() + " true");
                //图片上限为9张
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
                if (isDis)
                    holder.image.setVisibility(View.GONE);
            } else {
                Bitmap bitmap = RuntBimp.bmp.get(position);
                // The bitmap passes through RuntToolBitmap's square-scale helper with size 100,
                // then its round-corner helper, before it becomes the cell background.
                bitmap = RuntToolBitmap.centerSquareScaleBitmap(bitmap, 100);
                bitmap = RuntToolBitmap.toRoundCorner(bitmap);//这里可以加上白色边框
                Drawable drawable = new BitmapDrawable(bitmap);
                holder.image.setBackground(drawable);
            }

            return convertView;
        }

        /**
         * Decodes RuntBimp.drr from index max onward. Each pass decodes one path, appends its
         * bitmap and saved file, increments max and posts a refresh; once max equals the path
         * count, one more refresh ends the loop. For example, three paths with max 1 decode
         * indexes 1 and 2.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (RuntBimp.max == RuntBimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                String path = RuntBimp.drr.get(RuntBimp.max);
                                System.out.println(path);
                                Bitmap bm = RuntBimp.revitionImageSize(path);
                                RuntBimp.bmp.add(bm);
                                // The file name is the text between the last "/" and the last ".",
                                // so /dir/photo.jpg is saved as photo.
                                String newStr = path.substring(
                                        path.lastIndexOf("/") + 1,
                                        path.lastIndexOf("."));
                                RuntBimp.filsImgs.add(RuntFileUtils.saveBitmap(bm, "" + newStr));
                                RuntBimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // An unreadable picture is dropped, so the loop goes on to the next.
                                RuntBimp.drr.remove(RuntBimp.max);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 显示封面的gridview的adapter
     */
    @SuppressLint("HandlerLeak")
    class CoverGridAdapter extends BaseAdapter {
        /**
         * Cover adapter that works like GridAdapter: it shows RuntBimp.bmpCover plus an add cell,
         * decodes RuntBimp.drrCover from maxCover onward, and refreshes coverAdapter.
         */
        private boolean shape;
        /**
         * 图片选中状态
         */
        private int selectedPosition = -1;

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        coverAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {
            loading();
        }

        /**
         * @param context
         */
        public CoverGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * 返回图片的数量，多出一个添加按钮
         */
        public int getCount() {
            return RuntBimp.bmpCover.size() + 1;
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * 设置选中状态
         *
         * @param position
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        /**
         * 获得选中状态
         *
         * @return
         */
        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * ListView Item设置
         */
        private LayoutInflater inflater;

        class ViewHolder {
            public ImageView image;
        }

        @SuppressWarnings("deprecation")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }

            // The cover add cell is hidden once five covers are held, and always for distributed
            // items.
            if (position == RuntBimp.bmpCover.size()) {
                holder.image.setBackground(getResources().getDrawable(R.drawable.runt_img_add));
                Log.i("Runt", "position:" + position + " RuntBimp.bmpCover.size:" + RuntBimp.bmpCover.size() + " true");
                //封面上限为5张
                if (position == 5) {
                    holder.image.setVisibility(View.GONE);
                }
                if (isDis)
                    holder.image.setVisibility(View.GONE);
            } else {
                Bitmap bitmap = RuntBimp.bmpCover.get(position);
                bitmap = RuntToolBitmap.centerSquareScaleBitmap(bitmap, 100);
                bitmap = RuntToolBitmap.toRoundCorner(bitmap);
                Drawable drawable = new BitmapDrawable(bitmap);
                holder.image.setBackground(drawable);
            }

            return convertView;
        }

        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        // Ends with a final refresh once maxCover equals the number of cover
                        // paths.
                        if (RuntBimp.maxCover == RuntBimp.drrCover.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                String path = RuntBimp.drrCover.get(RuntBimp.maxCover);
                                System.out.println(path);
                                Bitmap bm = RuntBimp.revitionImageSize(path);
                                RuntBimp.bmpCover.add(bm);
                                String newStr = path.substring(
                                        path.lastIndexOf("/") + 1,
                                        path.lastIndexOf("."));
                                File tempf = RuntFileUtils.saveBitmap(bm, "" + newStr);
                                Log.i("Runt", "tempf:" + tempf);
                                RuntBimp.filsCover.add(RuntFileUtils.saveBitmap(bm, "" + newStr));
                                RuntBimp.maxCover += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // An unreadable cover is dropped, so the loop goes on to the next.
                                RuntBimp.drrCover.remove(RuntBimp.maxCover);
                            }
                        }
                    }
                }
            }).start();
        }
    }


    /**
     * Shows one spec row per sizeData entry, with size, stock and price fields, a delete button
     * and, for distributed items, a price slider.
     */
    class ListSizeAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public ListSizeAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return sizeData.size();
        }

        @Override
        public Object getItem(int position) {
            return sizeData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"NewApi", "ResourceAsColor"})
        public View getView(int position, View convertView, ViewGroup parent) {
            ListSizeHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.runt_item_good_size, null);
                viewHolder = new ListSizeHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ListSizeHolder) convertView.getTag();
            }

            // Each child view carries the row position in its tag, because listeners on a recycled
            // row read the position from the view when the event happens.
            viewHolder.imgBack.setTag(position);
            viewHolder.btn.setTag(position);
            viewHolder.imgGreen.setTag(position);
            viewHolder.lineDel.setTag(position);
            viewHolder.imgDel.setTag(position);
            viewHolder.editSize.setTag(position);
            viewHolder.editCount.setTag(position);
            viewHolder.editPrice.setTag(position);
            viewHolder.txtMin.setTag(position);
            viewHolder.txtMax.setTag(position);

            if (sizeData.size() >= position && sizeData.get(position) != null) {
                if (sizeData.get(position).get(DATA_KEY_SIZE) != null) {
                    viewHolder.editSize.setText(sizeData.get(position).get(DATA_KEY_SIZE).toString());
                    viewHolder.editCount.setText(sizeData.get(position).get(DATA_KEY_COUNT).toString());
                    viewHolder.editPrice.setText(sizeData.get(position).get(DATA_KEY_PRICE).toString());
                }
            }
            // Fields of types 3 and 5 are locked only when the screen was opened with index 1.
            if ((index == 1 && (itemType.equals("3") || itemType.equals("5")))) {
                setEnable(viewHolder.editPrice);
                setEnable(viewHolder.editCount);
                setEnable(viewHolder.editSize);
            }

            // 设置每个规格的数据改变时候，及相应比例+XXX元的显示数值改变
            viewHolder.editPrice.addTextChangedListener(new MyTextWatcher(viewHolder.editPrice, DATA_KEY_PRICE));
            viewHolder.editCount.addTextChangedListener(new MyTextWatcher(viewHolder.editPrice, DATA_KEY_COUNT));
            viewHolder.editSize.addTextChangedListener(new MyTextWatcher(viewHolder.editPrice, DATA_KEY_SIZE));

            // Distributed rows can be neither edited nor deleted; tapping the price opens its
            // slider, which setGress draws. Otherwise row 0 never shows a delete button, and in
            // edit mode it holds the item's own price and stock.
            if (isDis) {
                // 分销商品不能编辑及增加删除规格
                setEnable(viewHolder.editPrice);
                setEnable(viewHolder.editCount);
                setEnable(viewHolder.editSize);

                // 分销商品不能删除规格
                convertView.findViewById(R.id.line_del_size).setVisibility(View.GONE);

                viewHolder.editPrice.setOnClickListener(new ShowChangePriceClick(convertView, position));
                if (nowShowTag == position) {
                    viewHolder.editPrice.setTextColor(getResources().getColor(R.color.application_gray_black));
                } else {
                    viewHolder.editPrice.setTextColor(getResources().getColor(R.color.application_gray_black));
                }
                setGress(position, convertView);
            } else if (position == 0) // 第一个规格不显示删除按钮,其余显示删除
                convertView.findViewById(R.id.line_del_size).setVisibility(View.GONE);
            else
                convertView.findViewById(R.id.line_del_size).setVisibility(View.VISIBLE);

            // A row with no "id" key is removed at once, and the list is hidden when no rows
            // remain.
            viewHolder.imgDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (sizeData.get(position).get("id") == null) {
                        sizeData.remove(position);
                        if (sizeData.size() == 0) {
                            listSize.setVisibility(View.GONE);
                        }
                        sizeAdapter.notifyDataSetChanged();
                        Log.i("delClick", String.format("remove position:%s %s", position, v.getTag()));
                    } else {
                        // 已保存的规格需确认后从服务器删除
                        showTipDialog(getResources().getString(R.string.dialog_text1),
                                getResources().getString(R.string.delete_this_size),
                                new DeleteSizeDialogClick(tipDialog, position));
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * 规格价格进度条的拖动监听
     */
    @SuppressLint("ClickableViewAccessibility")
    class ChangePriceMoveClick implements View.OnTouchListener {

        /**
         * Drag listener for a row's price button. The new bar width is the current width plus the
         * move since the press, clamped between the button width and the track width plus the
         * button width. The price is min plus the extra pixels times (max − min) / progressWidth,
         * clamped to [min, max].
         */
        int dow = 0;
        int multi = 0;
        int up = 0;
        View view; // view定位
        ViewGroup.LayoutParams layoutParams = null;
        ImageView imgGreen;
        EditText editText;

        ChangePriceMoveClick(View view) {
            this.view = view;
            imgGreen = (ImageView) view.findViewById(R.id.img_progress_green);
            layoutParams = imgGreen.getLayoutParams();
            editText = (EditText) view.findViewById(R.id.edit_good_price);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            double min = Double.parseDouble(sizeData.get(((int) imgGreen.getTag())).get("minprice"));
            double max = Double.parseDouble(sizeData.get(((int) imgGreen.getTag())).get("maxprice"));
            double nowPrice = Double.parseDouble(sizeData.get(((int) imgGreen.getTag())).get(DATA_KEY_PRICE));
            ImageView imgBack = (ImageView) view.findViewById(R.id.img_progress_back);
            double cha = max - min;
            double single = cha / progressWidth;
            double chao;
            double price;
            int action = event.getAction();
            Log.i("@@@@@@", "action:" + action);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("@@@@@@", "ACTION_DOWN:" + action + " x" + event.getX());
                    dow = (int) event.getX();
                    imgGreen.setBackground(getResources().getDrawable(R.drawable.runt_corner_greenyellow));
                    // While the finger is down, the list and the scroll view are told not to take
                    // the gesture as a scroll; ACTION_UP hands it back.
                    listSize.requestDisallowInterceptTouchEvent(true);
                    scroll.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i("@@@@@@", "ACTION_MOVE:" + action + " x" + event.getX() + " width"
                            + (imgGreen.getWidth() + (int) event.getX() - dow));
                    int width = imgGreen.getWidth() + (int) event.getX() - dow;
                    if (width <= v.getWidth())
                        width = v.getWidth();
                    if (width >= (imgBack.getWidth() + v.getWidth()))
                        width = imgBack.getWidth() + v.getWidth();
                    layoutParams.width = width;
                    chao = (width - v.getWidth()) * single;
                    price = min + chao;
                    Log.i("tag", imgGreen.getTag() + " min:" + min + " max:" + max + " nor:" + nowPrice + " price:" + price + " single:" + single + " width:" + width);
                    if (price > max)
                        price = max;
                    if (price < min)
                        price = min;
                    // Appending "0" and cutting two places after the dot gives two decimals, so
                    // 50.5 becomes "50.50" and 50.123 becomes "50.12". The new price is also
                    // stored in the row.
                    String str = price + "0";
                    str = str.substring(0, str.indexOf(".") + 3);
                    editText.setText(str);
                    sizeData.get((int) imgGreen.getTag()).put(DATA_KEY_PRICE, str);
                    imgGreen.setLayoutParams(layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("@@@@@@", "ACTION_UP:" + action + " x" + event.getX());
                    up = (int) event.getX();
                    imgGreen.setBackground(getResources().getDrawable(R.drawable.runt_corner_green));
                    listSize.requestDisallowInterceptTouchEvent(false);
                    scroll.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    multi = dow == 0 ? 0 : (int) event.getX() / dow * 2;
                    Log.i("@@@@@@", "ACTION_CANCEL:" + action + " x:" + event.getX() + " multi:" + multi);
                    dow = (int) event.getX();
                    up = (int) event.getX();
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    // 规格的价格的点击事件
    class ShowChangePriceClick implements View.OnClickListener {

        /**
         * Attaches the drag listener to the row's button, toggles which row nowShowTag marks,
         * draws the slider and refreshes the list.
         */
        int position = 0;
        View view;

        ShowChangePriceClick(View view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Button btn = (Button) view.findViewById(R.id.btn_change_price);
            btn.setOnTouchListener(new ChangePriceMoveClick(view));
            if (nowShowTag == position)
                nowShowTag = -2;
            else
                nowShowTag = position;
            setGress(position, view);
            // 通知限制只能点击一个规格的价格进度条
            sizeAdapter.notifyDataSetChanged();
        }
    }

    // 无权限编辑的点击事件
    class CannotEditClick implements View.OnClickListener {

        /**
         * Only shows its tip as a toast, so a locked control answers a tap with a reason.
         */
        String tip = "";

        CannotEditClick(String tip) {
            this.tip = tip;
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除规格时候的对话框事件
     */
    class DeleteSizeDialogClick extends RuntDialogTipOnclickListener {
        /**
         * Deletes a saved spec row after confirmation. The worker sends the row's own map with
         * token, itemId and itemStdId (the row's "id") added, so those keys stay in the row.
         * Success removes the row through SIZE_DATA_CHAGED; failure shows the server's msg or the
         * network error.
         */
        private int position = 0;

        public DeleteSizeDialogClick(Dialog dialog, int position) {
            super(dialog);
            this.position = position;
        }

        @Override
        public void okClick() {
            dialog.dismiss();
            // 删除规格
            new Thread() {
                public void run() {
                    Map<String, String> param = sizeData.get(position);
                    param.put("token", token);
                    param.put("itemId", itemId);
                    param.put(KEY_SIZE_ID, param.get("id"));
                    Map<String, Object> result = RuntHTTPApi.toReApi("g=AppInterface&m=item&a=deleteItemStd", param);
                    if (result != null) {
                        if (result.get("result").toString().equals("1")) {
                            Message mes = new Message();
                            mes.what = SIZE_DATA_CHAGED;
                            // The row goes on the UI thread, where the list reads sizeData.
                            mes.arg1 = position;
                            mes.obj = getResources().getString(R.string.delete_success);
                            mHandler.sendMessage(mes);
                        } else {
                            Message mes = new Message();
                            mes.what = HIDE_PROGRESS;
                            mes.obj = result.get("msg").toString();
                            mBaseHandler.sendMessage(mes);
                        }
                    } else {
                        Message mes = new Message();
                        mes.what = HIDE_PROGRESS;
                        mes.obj = getResources().getString(R.string.network_error);
                        mBaseHandler.sendMessage(mes);
                    }
                }

                ;
            }.start();
        }
    }

    // 规格显示的数据的存储类
    class ListSizeHolder {
        /**
         * Holds one spec row's child views, so getView looks them up only when the row is
         * inflated.
         */
        Button btn;
        ImageView imgGreen;
        ImageView imgDel;
        ImageView imgBack;
        TextView txtMin;
        TextView txtMax;
        EditText editSize;
        EditText editCount;
        EditText editPrice;
        LinearLayout lineDel;

        public ListSizeHolder(View view) {
            btn = (Button) view.findViewById(R.id.btn_change_price);
            imgGreen = (ImageView) view.findViewById(R.id.img_progress_green);
            imgBack = (ImageView) view.findViewById(R.id.img_progress_back);
            imgDel = (ImageView) view.findViewById(R.id.img_del_size);
            editSize = (EditText) view.findViewById(R.id.edit_good_size);
            editCount = (EditText) view.findViewById(R.id.edit_good_count);
            editPrice = (EditText) view.findViewById(R.id.edit_good_price);
            txtMin = (TextView) view.findViewById(R.id.txt_min_price);
            txtMax = (TextView) view.findViewById(R.id.txt_max_price);
            lineDel = (LinearLayout) view.findViewById(R.id.line_del_size);
        }
    }

    /**
     * 定义内部类 提供编辑状态信息，及填充商品属性到文本框
     */
    class MyTextWatcher implements TextWatcher {

        /**
         * Copies an edited field's text into sizeData under editType, at the row given by the
         * watched EditText's tag. Empty text is ignored, so clearing a field keeps the last stored
         * value.
         */
        private EditText editText;
        private String editType;

        public MyTextWatcher(EditText editText, String editType) {
            this.editText = editText;
            this.editType = editType;
        }

        /**
         * 输入框文本改变
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        /**
         * 输入框文本改变前
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        /**
         * 输入框文本改变后
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && !"".equals(s.toString())) {
                int position = (Integer) editText.getTag();
                sizeData.get(position).put(editType, s.toString());
            }
        }

    }

    /**
     * @desc 文本编辑的弹出框
     */
    class InputDialog extends Dialog {
        /**
         * Dialog for adding a category. OK with empty text shows a toast; otherwise a worker sends
         * addCatalog and, on success, fetches the category list again and sends SHOW_TYPE_DIALOG.
         * Any failure shows the server's msg or the network error through mBaseHandler.
         */
        public InputDialog(Context context, int theme, final String title) {
            super(context, theme);
            this.setContentView(R.layout.runt_dialog_input);
            btnOk = (Button) findViewById(R.id.btn_ok);
            btnClose = (Button) findViewById(R.id.btn_close);
            editInput = (EditText) findViewById(R.id.edit_content);
            txtTitle = (TextView) findViewById(R.id.txt_title);
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (editInput.getText() == null || editInput.getText().toString().equals("")) {
                        Toast.makeText(mContext, getResources().getString(R.string.input_something), Toast.LENGTH_SHORT).show();
                    } else {
                        showProgressDialog(mContext.getResources().getString(R.string.uploading_data));
                        new Thread() {
                            public void run() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("token", token);
                                params.put("id", uid);
                                params.put("catalogName", editInput.getText().toString());
                                Map<String, Object> reMap = RuntHTTPApi.toReApi("g=AppInterface&m=item&a=addCatalog", params);
                                RuntHTTPApi.printMap(reMap, "");
                                System.out.println(reMap);
                                if (reMap != null && reMap.get("result") != null && reMap.get("result").toString().equals("1")) {
                                    reMap = RuntHTTPApi.toReApi("g=AppInterface&m=item&a=getCatalogList1",
                                            params);
                                    RuntHTTPApi.printMap(reMap, "");
                                    if (reMap != null && reMap.get("result") != null && reMap.get("result").toString().equals("1")) {
                                        Message mes = new Message();
                                        mes.what = SHOW_TYPE_DIALOG;
                                        mes.obj = ((Map<String, Object>) reMap.get("data")).get(KEY_KEY_TYPE_LIST);
                                        mHandler.sendMessage(mes);
                                    } else {
                                        if (reMap != null && reMap.get("result") != null) {
                                            Message mes = new Message();
                                            mes.what = HIDE_PROGRESS;
                                            mes.obj = reMap.get("msg").toString();
                                            mBaseHandler.sendMessage(mes);
                                        } else {
                                            Message mes = new Message();
                                            mes.what = HIDE_PROGRESS;
                                            mes.obj = getResources().getString(R.string.network_error);
                                            mBaseHandler.sendMessage(mes);
                                            Log.i("handleResult", "mBaseHandler msg sended");
                                        }
                                    }
                                } else {
                                    if (reMap != null && reMap.get("result") != null) {
                                        Message mes = new Message();
                                        mes.what = HIDE_PROGRESS;
                                        mes.obj = reMap.get("msg").toString();
                                        mBaseHandler.sendMessage(mes);
                                    } else {
                                        Message mes = new Message();
                                        mes.what = HIDE_PROGRESS;
                                        mes.obj = getResources().getString(R.string.network_error);
                                        mBaseHandler.sendMessage(mes);
                                        Log.i("handleResult", "mBaseHandler msg sended");
                                    }
                                }
                            }

                            ;
                        }.start();
                        // The dialog closes as soon as the worker starts; the result arrives later
                        // through the handlers.
                        dismiss();
                    }

                }
            });
            txtTitle.setText(title);
            btnClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        public TextView txtTitle;
        public EditText editInput;
        private Button btnClose;
        private Button btnOk;
    }

    /**
     * OK handler for the back-key dialog: it hides the soft keyboard, then finishes the screen.
     */
    class dialogClick extends RuntDialogTipOnclickListener {

        public dialogClick(Dialog dialog) {
            super(dialog);
        }

        @Override
        public void okClick() {
            RuntFeatureFunction.hideSoftInput(mContext);
            finish();
        }
    }

    //调用相机拍照
    public void photo() {
        // The file is named by the current time in milliseconds under myimage on external storage.
        // Its path is kept in the path field, which onActivityResult reads when the camera
        // returns.
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis())
                + ".jpg");
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    String path = "";

    /**
     * 高度自适应布局
     */
    public void setHeight() {
        // Sets grid heights in pixels by picture count. Covers get 700 for 4 or more and 350 for
        // fewer; the gallery gets 700 for 4 to 7, 1000 for 8 or more and 350 for fewer. On the
        // first edit fill the server counts are used instead, with gallery bands of 4 to 8 and
        // above 8, so 8 images give 700 there but 1000 later.
        if (isEdit) {
            if (isFirst) {
                // gridNum1 and gridNum2 must hold numbers here, so the detail reply must have
                // succeeded; parseInt throws on null.
                if (Integer.parseInt(gridNum1) >= 4) {
                    params2 = coverPicGrid.getLayoutParams();
                    params2.height = 700;
                    coverPicGrid.setLayoutParams(params2);
                } else {
                    params2 = coverPicGrid.getLayoutParams();
                    params2.height = 350;
                    coverPicGrid.setLayoutParams(params2);
                }
                if (Integer.parseInt(gridNum2) >= 4 && Integer.parseInt(gridNum2) <= 8) {
                    params1 = picGrid.getLayoutParams();
                    params1.height = 700;
                    picGrid.setLayoutParams(params1);
                } else if (Integer.parseInt(gridNum2) > 8) {
                    params1 = picGrid.getLayoutParams();
                    params1.height = 1000;
                    picGrid.setLayoutParams(params1);
                } else {
                    params1 = picGrid.getLayoutParams();
                    params1.height = 350;
                    picGrid.setLayoutParams(params1);
                }
            } else {
                if (RuntBimp.drrCover.size() >= 4) {
                    params2 = coverPicGrid.getLayoutParams();
                    params2.height = 700;
                    coverPicGrid.setLayoutParams(params2);
                } else {
                    params2 = coverPicGrid.getLayoutParams();
                    params2.height = 350;
                    coverPicGrid.setLayoutParams(params2);
                }
                if (RuntBimp.drr.size() >= 4 && RuntBimp.drr.size() < 8) {
                    params1 = picGrid.getLayoutParams();
                    params1.height = 700;
                    picGrid.setLayoutParams(params1);
                } else if (RuntBimp.drr.size() >= 8) {
                    params1 = picGrid.getLayoutParams();
                    params1.height = 1000;
                    picGrid.setLayoutParams(params1);
                } else {
                    params1 = picGrid.getLayoutParams();
                    params1.height = 350;
                    picGrid.setLayoutParams(params1);
                }
            }
        } else {
            if (RuntBimp.drrCover.size() >= 4) {
                params2 = coverPicGrid.getLayoutParams();
                params2.height = 700;
                coverPicGrid.setLayoutParams(params2);
            } else {
                params2 = coverPicGrid.getLayoutParams();
                params2.height = 350;
                coverPicGrid.setLayoutParams(params2);
            }
            if (RuntBimp.drr.size() >= 4 && RuntBimp.drr.size() < 8) {
                params1 = picGrid.getLayoutParams();
                params1.height = 700;
                picGrid.setLayoutParams(params1);
            } else if (RuntBimp.drr.size() >= 8) {
                params1 = picGrid.getLayoutParams();
                params1.height = 1000;
                picGrid.setLayoutParams(params1);
            } else {
                params1 = picGrid.getLayoutParams();
                params1.height = 350;
                picGrid.setLayoutParams(params1);
            }
        }
    }

    /**
     * 设置界面主动调用重写的方法
     */
    @Override
    protected void onResume() {
        // In edit mode setHeight waits for the first fill, since gridNum1 and gridNum2 are unset
        // until then. The category name stored in SharedPreferences replaces the label on every
        // resume, and write access to external storage is requested if it has not been granted.
        super.onResume();
        if (isEdit) {
            if (!isFirst) {
                setHeight();
            }
        } else {
            setHeight();
        }
        /**
         * 读取商品分类属性
         */
        pType = SharedPreferencesUtil.readTypeName(getApplicationContext());
        pTypeId = SharedPreferencesUtil.readTypeIdMe(getApplicationContext());
        txtType.setText(pType);

        if (ContextCompat.checkSelfPermission(RuntAddGoodActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(RuntAddGoodActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10086);
        }
    }
}
