/*
 * Shows a distributor screen that switches between a paged list of supplier shops and a paged list
 * of products, chosen from a two-entry category dropdown. Each list loads pages from the server
 * through AUtils.post and appends the parsed rows to a backing list that its adapter reads
 * directly. Pull-to-refresh starts again at page one, and load-more fetches the next page. The
 * shared fields listType, searchBS and num record which list is shown, whether a keyword search is
 * active and how many pages are loaded, so refresh, load-more, restart and the row actions can
 * request the same pages again. Row buttons send distribute or cancel requests and, on success,
 * clear the list and reload pages 1 through num.
 */
package com.callelio.store.activites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.Canfx;
import com.callelio.store.entity.MyStore;
import com.callelio.store.entity.SimpleItemInfo;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.ToastUtils;
import com.callelio.store.view.XListView;
import com.callelio.store.widget.MySearchView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要分销
 */
public class NewFenXRActivity extends BaseActivity implements XListView.IXListViewListener, MySearchView.SearchViewListener {
    /**
     * Overlay holding the category dropdown; its visibility is toggled together with tag.
     */
    @ViewInject(R.id.dialogLayout)
    private RelativeLayout dialogLayout;
    /**
     * Dropdown ListView filled by TypeAdapter from typeList; a click here switches between the
     * shop list and the product list.
     */
    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.type)
    private TextView type;

    /**
     * Category names; index 0 ("店铺") selects the shop list and index 1 ("商品") selects the product
     * list, matching the position check in the dropdown click handler.
     */
    private List<String> typeList;
    private TypeAdapter adapter;
    @ViewInject(R.id.typeLayout)
    private RelativeLayout typeLayout;
    /**
     * Mirrors dialogLayout visibility: 0 means hidden and 1 means shown. The dropdown click
     * handler resets it to 0 when it hides the overlay, so the next tap on typeLayout opens it
     * again.
     */
    private int tag = 0;
    @ViewInject(R.id.xlist_mystore)
    private XListView myStoreLv;

    /**
     * Backing list shared by reference with MyStoreAdapter, so clear and addAll here change what
     * the shop list shows once notifyDataSetChanged runs.
     */
    private List<MyStore> myStoreList;

    /**
     * Adapter for the shop XListView, created once in initView around myStoreList.
     */
    private MyStoreAdapter myStoreAdaper;
    /**
     * Main-thread handler used to delay refresh and load-more work by two seconds.
     */
    private Handler mHandler;

    /**
     * Loads remote image URLs into ImageViews for the rows of both list adapters.
     */
    private BitmapUtils bitmapUtils;

    /**
     * Search box; the text of its etInput is the keyword for shop and product searches, and it is
     * read again at every reload that uses a keyword.
     */
    private MySearchView searchValue;

    // 所有商品列表：
    @ViewInject(R.id.xlist_allproduct)
    private XListView xlist_allproduct;
    private AllProductAdapter allProductAdapter;
    /**
     * Scratch list rebuilt for each product response and then appended to canfxList in one step.
     */
    private List<Canfx> canfxList1;
    /**
     * Backing list read directly by AllProductAdapter; product rows are appended page by page and
     * cleared before a fresh load.
     */
    private List<Canfx> canfxList;

    /**
     * Which list is shown: 0 for shops, 1 for products. Refresh, load-more, restart and onLoad
     * branch on this value.
     */
    private int listType = 0;

    /**
     * Count of pages loaded so far. Reloads after an action request pages 1 through num so the
     * user keeps the same depth, and load-more asks for page num + 1.
     */
    private int num = 1;// 默认是第一页数据
    /**
     * Item total reported by the server. It is set from the product response "count" or, during
     * shop load-more, from the first shop's count. It is compared with the loaded list size to
     * detect the last page.
     */
    private int total = 0;

    /**
     * Search state: 0 for the unfiltered list, 1 for a shop keyword search, 2 for a product
     * keyword search. Reloads pass the current keyword only when this value matches the list being
     * shown.
     */
    private int searchBS = 0;

    /**
     * Views must be injected before initView and initListener because both use the annotated
     * fields. The screen opens on page 1 of the shop list with no keyword.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_fen_xr);
        ViewUtils.inject(this);
        setTitleBar(100);
        initView();
        initListener();
        getMyStoreData("", num);
    }

    /**
     * Wires up the dropdown clicks and the product row clicks; it must run after initView because
     * it uses typeList, canfxList and both lists.
     */
    private void initListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Choosing a category hides the overlay, resets paging to page 1 and clears any
                // search state, then empties both backing lists before loading the chosen list.
                type.setText(typeList.get(position));
                dialogLayout.setVisibility(View.GONE);
                tag = 0;

                num = 1;//分类选择时默认第一页
                searchBS = 0;//分类选择时加载的是未搜索的列表

                // Position 0 is the shop list: its view is shown, the product view is hidden, and
                // shop page 1 is fetched without a keyword.
                if (position == 0) {
                    myStoreList.clear();
                    myStoreLv.setVisibility(View.VISIBLE);
                    xlist_allproduct.setVisibility(View.GONE);
                    listType = 0;
                    canfxList.clear();
                    getMyStoreData("", num);
                } else {
                    // Any other position shows products. Product loads notify allProductAdapter,
                    // so it must be bound before the first product fetch; this is the only place
                    // it is assigned.
                    listType = 1;
                    canfxList.clear();
                    myStoreLv.setVisibility(View.GONE);
                    xlist_allproduct.setVisibility(View.VISIBLE);
                    allProductAdapter = new AllProductAdapter();
                    xlist_allproduct.setAdapter(allProductAdapter);
                    myStoreList.clear();
                    getAllProductData(num + "", "");
                }
            }
        });
        // A product row click opens that item's page.
        xlist_allproduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The clicked position is shifted down by one before indexing canfxList, treating
                // row 0 as the XListView header. An empty list shows a busy toast instead.
                if (canfxList.size() > 0) {
                    String url = canfxList.get(position - 1).getSimpleItemInfo().getItemUrl();

                    Intent browserIntent = new Intent();
                    if ((url == null) || (url.equals(""))) {
                        browserIntent.setClass(mContext,
                                RuntBuildingActivity.class);
                    } else {
                        if (!url.toString().startsWith("http")) {
                            url = "http://" + url.toString();
                        }
                        // 转到连接
                        browserIntent.setClass(mContext,
                                OrderDetailActivity.class);
                    }

                    // Both target activities receive the same url and title extras.
                    browserIntent.putExtra("url", url.toString());
                    browserIntent.putExtra("title", getResources().getString(R.string.title_product_detail));
                    startActivity(browserIntent);
                } else {
                    Toast.makeText(mContext, "系统忙，请稍后再试!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the lists, the adapters and the two XListViews. Both lists share this activity as
     * their refresh and load-more listener, which then branches on listType.
     */
    private void initView() {
        searchValue = (MySearchView) findViewById(R.id.search_commodity_layout);
        bitmapUtils = new BitmapUtils(mContext);
        typeList = new ArrayList<String>();
        canfxList = new ArrayList<Canfx>();
        // Order matters here: index 0 is the shop entry and index 1 is the product entry.
        typeList.add("店铺");
        typeList.add("商品");
        adapter = new TypeAdapter();
        list.setAdapter(adapter);
        type.setText(typeList.get(0));

        // 零售列表
        myStoreList = new ArrayList<MyStore>();
        // Enables pull-up load-more so that onLoadMore fires for the shop list.
        myStoreLv.setPullLoadEnable(true);
        myStoreLv.setXListViewListener(this);

        // 所有列表
        xlist_allproduct.setPullLoadEnable(true);
        xlist_allproduct.setXListViewListener(this);

        mHandler = new Handler();

        // The adapter wraps the same myStoreList instance that the loaders append to.
        myStoreAdaper = new MyStoreAdapter(myStoreList);
        myStoreLv.setAdapter(myStoreAdaper);
    }

    /**
     * The keyboard search listener is set on every resume, replacing any earlier listener on
     * etInput.
     */
    @Override
    protected void onResume() {
        super.onResume();
        searchValue.etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled, and returning true consumes it. Any other
                // action returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is shown and then hidden straight away, so it ends up dismissed
                    // before the search starts.
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // The search runs through RefreshSearchUI, which waits 1.5 seconds off the
                    // main thread and then does the same reset and load as the search button.
                    new RefreshSearchUI().execute();

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Toggles the dropdown overlay and keeps tag in step with its visibility.
     */
    @OnClick(R.id.typeLayout)
    public void typeLayout(View v) {
        if (tag == 0) {
            dialogLayout.setVisibility(View.VISIBLE);
            tag = 1;
        } else {
            dialogLayout.setVisibility(View.GONE);
            tag = 0;
        }
    }

    // 搜索按钮:
    @OnClick(R.id.search_layout)
    public void search_layout(View v) {
        // Search button: resets to page 1, records in searchBS which list is being searched, and
        // reloads that list with the trimmed keyword. A blank keyword still sets searchBS, so
        // later reloads send an empty keyword.
        if (listType == 0) {
            searchBS = 1;
            num = 1;

            myStoreList.clear();
            getMyStoreData(searchValue.etInput.getText().toString().trim(), num);

        } else {
            searchBS = 2;
            num = 1;

            canfxList.clear();
            getAllProductData(num + "", searchValue.etInput.getText()
                    .toString().trim());
        }
    }

    /**
     * Left empty; searching is driven by the search button and the keyboard action instead of
     * these MySearchView callbacks.
     */
    @Override
    public void onRefreshAutoComplete(String text) {

    }

    @Override
    public void onSearch(String text) {

    }

    /**
     * Message handler that redraws the product list when what is 1; any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    allProductAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    // 我的所有店铺的适配器
    class MyStoreAdapter extends BaseAdapter {
        /**
         * The list this adapter reads. It is the activity's myStoreList, so its contents change
         * under the adapter.
         */
        private List<MyStore> myList;

        public MyStoreAdapter(List<MyStore> myList) {
            this.myList = myList;
        }

        @Override
        public int getCount() {
            return myList.size();
        }

        @Override
        public Object getItem(int position) {
            return myList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a shop row: header info, sale counts, a whole-shop button whose label selects the
         * action, and up to five item thumbnails. The tags set at the end let the click listeners
         * look up the row's position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View recycling: a ViewHolder is inflated and injected once, then reused from the
            // view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.myshop_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyStore myStore = myList.get(position);

            bitmapUtils.display(holder.img, myStore.getImg());
            holder.name.setText(myStore.getShop_nickname() + "");
            holder.phone.setText(myStore.getShop_phone() + "");
            // Status "2" shows "合作中" (in cooperation). Any other value clears the text, so a
            // recycled row does not keep an old label.
            if (myStore.getStatus().equals("2")) {
                holder.status.setText("合作中");
            } else {
                holder.status.setText("");
            }
            holder.total.setText(myStore.getTotal() + "");
            holder.sale.setText(myStore.getHaved() + "");
            // The remaining count is total minus sold. Both strings are parsed as ints, so a
            // non-numeric value throws NumberFormatException. For example, total "10" and haved
            // "4" show 6.
            holder.leftSale.setText((Integer.parseInt(myStore.getTotal()) - Integer.parseInt(myStore.getHaved())) + "");

            int leftcount = Integer.parseInt(myStore.getTotal()) - Integer.parseInt(myStore.getHaved());

            // Button state comes from the counts. Total 10 and haved 10 give leftcount 0, so the
            // button reads "整店取消" (cancel whole shop) on gray. Total 10 and haved 4 give "整店分销"
            // (distribute whole shop) on yellow. Total 0 gives "不可分销" and a disabled button. A
            // negative total matches no branch and leaves the button as the recycled view had it.
            if (leftcount == 0 && Integer.parseInt(myStore.getTotal()) > 0) {// 整店已分销：显示:"整店取消"
                holder.btn.setText("整店取消");
                holder.btn.setEnabled(true);
                holder.btn.setBackgroundResource(R.drawable.btn_shape_gray);
            } else if (Integer.parseInt(myStore.getTotal()) > 0) {// 未分销或部分分销：整店分销按钮可以点击，显示:"整店分销"
                holder.btn.setText("整店分销");
                holder.btn.setEnabled(true);
                holder.btn.setBackgroundResource(R.drawable.btn_shape_yellow);
            } else if (Integer.parseInt(myStore.getTotal()) == 0) {// 无商品：显示:"不可分销"(button不可点击)
                holder.btn.setText("不可分销");
                holder.btn.setEnabled(false);
                holder.btn.setBackgroundResource(R.drawable.btn_shape_gray);
            }

            // 图片
            int size = myStore.getItem().size();
            // Fills one thumbnail per item, up to five, and sets the remaining slots to no_img.
            // For example, 2 items load img1 and img2 and blank img3 to img5. More than five items
            // match no case and leave all slots untouched.
            switch (size) {
                case 0:
                    holder.img1.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    holder.img2.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    holder.img3.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    holder.img4.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    holder.img5.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    break;
                case 1:
                    bitmapUtils.display(holder.img1, myStore.getItem().get(0)
                            .getImg());
                    holder.img2.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    holder.img3.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    holder.img4.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    holder.img5.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    break;
                case 2:
                    bitmapUtils.display(holder.img1, myStore.getItem().get(0)
                            .getImg());
                    bitmapUtils.display(holder.img2, myStore.getItem().get(1)
                            .getImg());
                    holder.img3.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    holder.img4.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    holder.img5.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    break;
                case 3:
                    bitmapUtils.display(holder.img1, myStore.getItem().get(0)
                            .getImg());
                    bitmapUtils.display(holder.img2, myStore.getItem().get(1)
                            .getImg());
                    bitmapUtils.display(holder.img3, myStore.getItem().get(2)
                            .getImg());
                    holder.img4.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    holder.img5.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    break;
                case 4:
                    bitmapUtils.display(holder.img1, myStore.getItem().get(0)
                            .getImg());
                    bitmapUtils.display(holder.img2, myStore.getItem().get(1)
                            .getImg());
                    bitmapUtils.display(holder.img3, myStore.getItem().get(2)
                            .getImg());
                    bitmapUtils.display(holder.img4, myStore.getItem().get(3)
                            .getImg());
                    holder.img5.setImageDrawable(getResources().getDrawable(
                            R.drawable.no_img));
                    break;
                case 5:
                    bitmapUtils.display(holder.img1, myStore.getItem().get(0)
                            .getImg());
                    bitmapUtils.display(holder.img2, myStore.getItem().get(1)
                            .getImg());
                    bitmapUtils.display(holder.img3, myStore.getItem().get(2)
                            .getImg());
                    bitmapUtils.display(holder.img4, myStore.getItem().get(3)
                            .getImg());
                    bitmapUtils.display(holder.img5, myStore.getItem().get(4)
                            .getImg());
                    break;
            }

            // The row header opens FxProductManagerActivity for this shop, passing its id as
            // supply_id.
            holder.line_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set at the end of getView, which holds the
                    // row this view was last bound to.
                    int position = Integer.parseInt(v.getTag().toString());
                    String id = myList.get(position).getId();
                    Intent intent = new Intent();
                    intent.setClass(mContext, FxProductManagerActivity.class);
                    intent.putExtra("title", "分销商品管理");
                    intent.putExtra("supply_id", id);
                    startActivity(intent);
                }
            });

            // The button reference is captured so the click reads its current label; the label,
            // not the counts, decides between whole-shop distribution and whole-shop cancel.
            final Button shopBtn = holder.btn;
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    // The label "整店分销" calls allFx. Any other label, including "整店取消", calls
                    // allQx. The disabled "不可分销" state does not receive clicks.
                    if ((shopBtn.getText().toString()).equals("整店分销")) {
                        try {
                            // Index errors are caught because a reload may have cleared the list,
                            // leaving a stale tag position; the user is told to retry.
                            allFx(myList.get(position).getId());
                        } catch (IndexOutOfBoundsException e) {
                            ToastUtils.show(mContext, "您的操作过于频繁，请稍候再试~");
                        }
                    } else {
                        try {
                            allQx(myList.get(position).getId());
                        } catch (IndexOutOfBoundsException e) {
                            ToastUtils.show(mContext, "您的操作过于频繁，请稍候再试~");
                        }
                    }
                }
            });

            // Each thumbnail opens its item's link, guarded by the item count so an empty slot
            // does nothing: img1 needs at least 1 item and img5 needs at least 5.
            holder.img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());

                    if (myList.get(position).getItem().size() >= 1) {
                        String url = myList.get(position).getItem().get(0).getLink();

                        Intent browserIntent = new Intent();
                        if ((url == null) || (url.equals(""))) {
                            browserIntent.setClass(mContext, RuntBuildingActivity.class);
                        } else {
                            if (!url.toString().startsWith("http")) {
                                url = "http://" + url.toString();
                            }
                            // 转到连接
                            browserIntent.setClass(mContext, OrderDetailActivity.class);
                        }

                        browserIntent.putExtra("url", url);
                        browserIntent.putExtra("title", getResources().getString(R.string.title_product_detail));
                        startActivity(browserIntent);
                    }
                }
            });

            // Second thumbnail: item index 1, same routing as above.
            holder.img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    if (myList.get(position).getItem().size() >= 2) {
                        String url = myList.get(position).getItem().get(1)
                                .getLink();

                        Intent browserIntent = new Intent();
                        if ((url == null) || (url.equals(""))) {
                            browserIntent.setClass(mContext,
                                    RuntBuildingActivity.class);
                        } else {
                            if (!url.toString().startsWith("http")) {
                                url = "http://" + url.toString();
                            }
                            // 转到连接
                            browserIntent.setClass(mContext,
                                    OrderDetailActivity.class);
                        }

                        browserIntent.putExtra("url", url);
                        browserIntent.putExtra("title", getResources().getString(R.string.title_product_detail));
                        startActivity(browserIntent);
                    }
                }
            });
            // Third thumbnail: item index 2, same routing.
            holder.img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    if (myList.get(position).getItem().size() >= 3) {
                        String url = myList.get(position).getItem().get(2)
                                .getLink();
                        Intent browserIntent = new Intent();
                        if ((url == null) || (url.equals(""))) {
                            browserIntent.setClass(mContext,
                                    RuntBuildingActivity.class);
                        } else {
                            if (!url.toString().startsWith("http")) {
                                url = "http://" + url.toString();
                            }
                            // 转到连接
                            browserIntent.setClass(mContext,
                                    OrderDetailActivity.class);
                        }
                        browserIntent.putExtra("url", url);
                        browserIntent.putExtra("title", getResources()
                                .getString(R.string.title_product_detail));
                        startActivity(browserIntent);
                    }
                }
            });
            // Fourth thumbnail: item index 3, same routing.
            holder.img4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    if (myList.get(position).getItem().size() >= 4) {
                        String url = myList.get(position).getItem().get(3)
                                .getLink();
                        Intent browserIntent = new Intent();
                        if ((url == null) || (url.equals(""))) {
                            browserIntent.setClass(mContext,
                                    RuntBuildingActivity.class);
                        } else {
                            if (!url.toString().startsWith("http")) {
                                url = "http://" + url.toString();
                            }
                            // 转到连接
                            browserIntent.setClass(mContext,
                                    OrderDetailActivity.class);
                        }
                        browserIntent.putExtra("url", url);
                        browserIntent.putExtra("title", getResources().getString(R.string.title_product_detail));
                        startActivity(browserIntent);
                    }
                }
            });
            // Fifth thumbnail: item index 4, same routing.
            holder.img5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    if (myList.get(position).getItem().size() >= 5) {
                        String url = myList.get(position).getItem().get(4)
                                .getLink();
                        Intent browserIntent = new Intent();
                        if ((url == null) || (url.equals(""))) {
                            browserIntent.setClass(mContext,
                                    RuntBuildingActivity.class);
                        } else {
                            if (!url.toString().startsWith("http")) {
                                url = "http://" + url.toString();
                            }
                            // 转到连接
                            browserIntent.setClass(mContext,
                                    OrderDetailActivity.class);
                        }

                        browserIntent.putExtra("url", url);
                        browserIntent.putExtra("title", getResources()
                                .getString(R.string.title_product_detail));
                        startActivity(browserIntent);
                    }
                }
            });

            // The tags are set after the listeners on every bind, so each listener reads the
            // position of the row this view now shows.
            holder.img1.setTag(position);
            holder.img2.setTag(position);
            holder.img3.setTag(position);
            holder.img4.setTag(position);
            holder.img5.setTag(position);
            holder.line_top.setTag(position);
            holder.lin_right.setTag(position);
            holder.btn.setTag(position);

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.img_goods)
            private ImageView img;
            @ViewInject(R.id.img_goods1)
            private ImageView img1;
            @ViewInject(R.id.img_goods2)
            private ImageView img2;
            @ViewInject(R.id.img_goods3)
            private ImageView img3;
            @ViewInject(R.id.img_goods4)
            private ImageView img4;
            @ViewInject(R.id.img_goods5)
            private ImageView img5;

            @ViewInject(R.id.name)
            private TextView name;
            @ViewInject(R.id.phone)
            private TextView phone;
            @ViewInject(R.id.status)
            private TextView status;
            @ViewInject(R.id.have)
            private TextView sale;
            @ViewInject(R.id.no)
            private TextView leftSale;
            @ViewInject(R.id.all)
            private TextView total;
            @ViewInject(R.id.btn)
            private Button btn;
            @ViewInject(R.id.line_top)
            private RelativeLayout line_top;
            @ViewInject(R.id.lin_right)
            private RelativeLayout lin_right;
            @ViewInject(R.id.imgLayout)
            private LinearLayout imgLayout;

        }
    }

    // 所有商品的适配器：
    class AllProductAdapter extends BaseAdapter {
        /**
         * Reads canfxList directly, so the appends and clears in the loaders appear after
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return canfxList.size();
        }

        @Override
        public Object getItem(int position) {
            return canfxList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds a product row: name, price, portrait image, purchase and suggested prices, and the
         * price range shown as "min~max", so "10" and "25" give "10~25".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.myfx_item, null);
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.name.setText(canfxList.get(position).getSimpleItemInfo().getItemName());
            viewHolder.price.setText(canfxList.get(position).getSimpleItemInfo()
                    .getItemPrice());
            bitmapUtils.display(viewHolder.img_goods, canfxList.get(position)
                    .getSimpleItemInfo().getItemPortrait());

            viewHolder.caigou.setText(canfxList.get(position)
                    .getPurchasePrice() + "");
            viewHolder.suggest.setText(canfxList.get(position)
                    .getSuggestPrice() + "");
            viewHolder.qujian.setText(canfxList.get(position).getPrice_min()
                    + "~" + canfxList.get(position).getPrice_max());

            // A retailStatus of "1" means the item is already distributed, so the button offers
            // "取消分销" (cancel). Any other value, including the "" that optString gives for a
            // missing key, offers "申请分销" (apply).
            if (canfxList.get(position).getRetailStatus().equals("1")) {
                viewHolder.btn.setText("取消分销");
                viewHolder.btn.setBackgroundResource(R.drawable.btn_shape_yellow);
            } else {
                viewHolder.btn.setText("申请分销");
                viewHolder.btn.setBackgroundResource(R.drawable.btn_shape_gray);
            }

            // The click reads the captured button's current label to choose between apply and
            // cancel; cancel also needs the item's shopId.
            final Button btn1 = viewHolder.btn;
            viewHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    String id = canfxList.get(position).getSimpleItemInfo()
                            .getId();
                    String shopId = canfxList.get(position).getSimpleItemInfo()
                            .getShopId();
                    // A label matching neither string does nothing.
                    if (btn1.getText().equals("申请分销")) {
                        apply(id);
                    } else if (btn1.getText().equals("取消分销")) {
                        cancel(id, shopId);
                    }
                }
            });

            viewHolder.btn.setTag(position);
            return convertView;
        }

        /**
         * Holder for the myfx_item views, injected once per inflated row.
         */
        class ViewHolder {

            @ViewInject(R.id.img_goods)
            private ImageView img_goods;
            @ViewInject(R.id.name)
            private TextView name;
            @ViewInject(R.id.price)
            private TextView price;
            @ViewInject(R.id.caigou)
            private TextView caigou;
            @ViewInject(R.id.suggest)
            private TextView suggest;
            @ViewInject(R.id.qujian)
            private TextView qujian;
            @ViewInject(R.id.lin_right)
            private RelativeLayout lin_right;
            @ViewInject(R.id.btn)
            private Button btn;
        }
    }

    // 下拉列表：
    class TypeAdapter extends BaseAdapter {
        /**
         * Draws the dropdown entries straight from typeList, one text row per category.
         */
        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Object getItem(int position) {
            return typeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.search_type_item, null);
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.typeName.setText(typeList.get(position));
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.typeName)
            private TextView typeName;

        }
    }

    // 取消分销
    public void cancel(String id, String shopId) {
        // Cancels distribution of one item. On result "1" the product list is cleared and pages 1
        // to num are requested again without a keyword, each response appending its page.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("item_id", id);
        params.put("shop_id", shopId);

        // isCanncel always returns false, so the response callback is never skipped by this check.
        AUtils.post("https://www.shop-api.example/weshop/index.php?s=AppInterface/Retail/cancelRetail", params, new AUtils.Callback() {
            @Override
            public boolean isCanncel(String url) {
                return false;
            }

            @Override
            public void response(String url, byte[] datas) {
                String json;
                try {
                    json = new String(datas, "utf-8");
                    JSONObject obj = new JSONObject(json);
                    // Only result "1" counts as success; any other value, or a missing key read as
                    // "" by optString, shows the failure toast. UTF-8 decoding and JSON errors are
                    // only printed.
                    if ((obj.optString("result")).equals("1")) {
                        Toast.makeText(mContext, "取消成功！", Toast.LENGTH_SHORT)
                                .show();
                        canfxList.clear();
                        // For example, with num 3, pages "1", "2" and "3" are requested. The
                        // active keyword is not sent, so a product search is replaced by the
                        // unfiltered list.
                        for (int i = 0; i < num; i++) {
                            getAllProductData((i + 1) + "", "");
                        }
                    } else {
                        Toast.makeText(mContext, "取消失败！", Toast.LENGTH_SHORT)
                                .show();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 申请分销
    public void apply(String id) {
        // Applies to distribute one item. Success is handled as in cancel: pages 1 to num of the
        // unfiltered product list are reloaded.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("itemId", id);

        AUtils.post("https://www.shop-api.example/weshop/index.php?g=AppInterface&m=retail&a=retailItem", params, new AUtils.Callback() {
            @Override
            public boolean isCanncel(String url) {
                return false;
            }

            @Override
            public void response(String url, byte[] datas) {
                String json;
                try {
                    json = new String(datas, "utf-8");

                    JSONObject obj = new JSONObject(json);

                    if ((obj.optString("result")).equals("1")) {
                        Toast.makeText(mContext, "申请成功！", Toast.LENGTH_SHORT)
                                .show();
                        canfxList.clear();
                        for (int i = 0; i < num; i++) {
                            getAllProductData((i + 1) + "", "");
                        }
                    } else {
                        Toast.makeText(mContext, "申请失败！", Toast.LENGTH_SHORT)
                                .show();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取店铺列表数据
    public void getMyStoreData(String keyword, int numb) {
        // Requests page numb of shops with the given keyword (empty for the full list) and appends
        // the parsed shops to myStoreList. It never clears the list, so callers clear it first
        // when starting over.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("num", numb + "");
        params.put("keyword", keyword);
        // The progress dialog is hidden as soon as the response arrives, whatever its result.
        showProgressDialog(getResources().getString(R.string.loading_data));

        AUtils.post("https://www.shop-api.example/weshop/index.php?s=/AppInterface/Retail/supply_shops", params, new AUtils.Callback() {
            @Override
            public boolean isCanncel(String url) {
                return false;
            }

            @Override
            public void response(String url, byte[] datas) {
                hideProgressDialog();
                String json;
                try {
                    json = new String(datas, "utf-8");
                    JSONObject obj = new JSONObject(json);
                    // On any result other than "1" the list is left unchanged.
                    if ((obj.optString("result")).equals("1")) {
                        Gson gson = new Gson();
                        // Gson maps data.shopList onto MyStore objects from the JSON keys. A
                        // missing "data" or "shopList" throws JSONException, which is only
                        // printed.
                        JSONArray arr = obj.getJSONObject("data").getJSONArray(
                                "shopList");
                        List<MyStore> list = gson.fromJson(arr.toString(),
                                new TypeToken<List<MyStore>>() {
                                }.getType());

                        // Appending rather than replacing lets load-more and multi-page reloads
                        // build the list page by page.
                        myStoreList.addAll(list);
                        myStoreAdaper.notifyDataSetChanged();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取 json 数据
    public void getAllProductData(String num, String keyword) {
        // Requests product page num with the keyword and parses each item by hand into Canfx and
        // SimpleItemInfo. It then appends the items to canfxList and records the server's total.
        // The num parameter shadows the page-count field.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("num", num);
        params.put("keyword", keyword);
        showProgressDialog(getResources().getString(R.string.loading_data));

        AUtils.post("https://www.shop-api.example/weshop/index.php?s=/AppInterface/Retail/get_retail_item", params, new AUtils.Callback() {
            @Override
            public boolean isCanncel(String url) {
                return false;
            }

            @Override
            public void response(String url, byte[] datas) {
                hideProgressDialog();
                String json;
                try {
                    json = new String(datas, "utf-8");
                    JSONObject obj = new JSONObject(json);
                    canfxList1 = new ArrayList<Canfx>();
                    if ((obj.optString("result")).equals("1")) {
                        JSONArray arr = obj.getJSONObject("data").getJSONArray(
                                "item_list");
                        // "count" must be an integer string. Its value replaces total for the
                        // last-page check in onLoadMore; for example, count "45" with 40 items
                        // loaded allows one more page.
                        total = Integer
                                .parseInt(obj.getJSONObject("data").getString(
                                        "count"));

                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj1 = arr.getJSONObject(i);
                            Canfx canfx = new Canfx();
                            // optString gives "" for a missing key, so absent prices show as blank
                            // instead of failing. simpleItemInfo, by contrast, must be present, or
                            // getJSONObject throws and the whole page is dropped.
                            canfx.setPurchasePrice(obj1
                                    .optString("purchasePrice"));
                            canfx.setSuggestPrice(obj1
                                    .optString("suggestPrice"));
                            canfx.setPrice_max(obj1.optString("price_max"));
                            canfx.setPrice_min(obj1.optString("price_min"));
                            canfx.setRetailStatus(obj1.optString("retailStatus"));

                            JSONObject obj2 = obj1
                                    .getJSONObject("simpleItemInfo");
                            SimpleItemInfo sii = new SimpleItemInfo();
                            sii.setId(obj2.optString("id"));
                            sii.setShopId(obj2.optString("shopId"));
                            sii.setItemName(obj2.optString("itemName"));
                            sii.setItemPortrait(obj2.optString("itemPortrait"));
                            sii.setItemPrice(obj2.optString("itemPrice"));
                            sii.setItemUrl(obj2.optString("itemUrl"));
                            canfx.setSimpleItemInfo(sii);

                            canfxList1.add(canfx);
                        }
                        // Items are appended in one step after parsing, so a JSON error partway
                        // through leaves canfxList unchanged for that page.
                        canfxList.addAll(canfxList1);

                        // This call needs allProductAdapter, which is bound when the product
                        // category is chosen.
                        allProductAdapter.notifyDataSetChanged();
                    }

                } catch (UnsupportedEncodingException | JSONException e) {
                    hideProgressDialog();
                    e.printStackTrace();
                }
            }
        });
    }

    // 整店分销
    public void allFx(String supply_id) {
        // Distributes every item of one supplier shop. On success the shop list is cleared and
        // pages 1 to num are reloaded with no keyword, so counts and button labels reflect the new
        // state.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("supply_id", supply_id);

        AUtils.post("https://www.shop-api.example/weshop/index.php?s=/AppInterface/Retail/retail_shop", params, new AUtils.Callback() {
            @Override
            public boolean isCanncel(String url) {
                return false;
            }

            @Override
            public void response(String url, byte[] datas) {
                String json;
                try {
                    json = new String(datas, "utf-8");
                    JSONObject obj = new JSONObject(json);

                    // Only result "1" is success; anything else shows the failure toast and keeps
                    // the list as it is.
                    if ((obj.optString("result")).equals("1")) {
                        Toast.makeText(mContext, "整店分销成功!", Toast.LENGTH_SHORT)
                                .show();
                        myStoreList.clear();
                        for (int i = 0; i < num; i++) {
                            getMyStoreData("", (i + 1));
                        }
                    } else {
                        Toast.makeText(mContext, "整店分销失败!", Toast.LENGTH_SHORT)
                                .show();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 整店取消分销
    public void allQx(String supply_id) {
        // Cancels whole-shop distribution; after result "1" the list is reloaded the same way as
        // in allFx.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("supply_id", supply_id);

        AUtils.post("https://www.shop-api.example/weshop/index.php?s=/AppInterface/Retail/cancel_supply_shops", params, new AUtils.Callback() {
            @Override
            public boolean isCanncel(String url) {
                return false;
            }

            @Override
            public void response(String url, byte[] datas) {
                String json;
                try {
                    json = new String(datas, "utf-8");
                    JSONObject obj = new JSONObject(json);

                    if ((obj.optString("result")).equals("1")) {
                        Toast.makeText(mContext, "整店取消分销成功!", Toast.LENGTH_SHORT)
                                .show();
                        myStoreList.clear();
                        for (int i = 0; i < num; i++) {
                            getMyStoreData("", (i + 1));
                        }
                    } else {
                        Toast.makeText(mContext, "整店取消分销失败!", Toast.LENGTH_SHORT)
                                .show();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returning to this screen rebuilds the shown list to the same depth: the list is cleared,
     * then pages 1 to num are requested, with the keyword only if a search of that list is active.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (listType == 0) {
            myStoreList.clear();
            // The shop adapter is notified right after clearing, so the emptied list shows until
            // responses arrive. The product branch does not notify at this point.
            myStoreAdaper.notifyDataSetChanged();

            // searchBS 0 reloads unfiltered, and 1 reloads with the current text in etInput, which
            // may differ from the text first searched. Any other value requests nothing.
            if (searchBS == 0) {
                for (int i = 0; i < num; i++) {
                    getMyStoreData("", (i + 1));
                }
            } else if (searchBS == 1) {
                for (int i = 0; i < num; i++) {
                    getMyStoreData(searchValue.etInput.getText().toString()
                            .trim(), (i + 1));
                }
            }

        } else if (listType == 1) {
            canfxList.clear();

            if (searchBS == 0) {
                for (int i = 0; i < num; i++) {
                    getAllProductData((i + 1) + "", "");
                }
            } else if (searchBS == 2) {
                for (int i = 0; i < num; i++) {
                    getAllProductData((i + 1) + "", searchValue.etInput
                            .getText().toString().trim());
                }
            }
        }
    }

    /**
     * Pull-to-refresh: after a two-second delay, resets to page 1, clears the shown list and
     * reloads it either unfiltered or with the keyword, depending on searchBS.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                num = 1;//刷新时默认加载第一页数据
                if (listType == 0) {
                    myStoreList.clear();
                    if (searchBS == 0) {
                        getMyStoreData("", num);
                    } else if (searchBS == 1) {
                        getMyStoreData(searchValue.etInput.getText().toString().trim(), num);
                    }
                } else {
                    canfxList.clear();
                    if (searchBS == 0) {
                        getAllProductData(num + "", "");
                    } else if (searchBS == 2) {
                        getAllProductData(num + "", searchValue.etInput.getText().toString().trim());
                    }
                }

                // onLoad stops the refresh indicator right after the request is sent, not when its
                // response arrives.
                onLoad();
            }
        }, 2000);
    }

    // 键盘搜索处理：
    class RefreshSearchUI extends AsyncTask<String, String, String> {
        /**
         * Only sleeps for 1.5 seconds and returns null, because the result is not used.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after the delay and repeats the steps of search_layout, reading
         * etInput at that moment.
         */
        @Override
        protected void onPostExecute(String result) {
            if (listType == 0) {
                searchBS = 1;
                num = 1;

                myStoreList.clear();
                getMyStoreData(searchValue.etInput.getText().toString().trim(), num);
            } else {
                searchBS = 2;
                num = 1;

                canfxList.clear();
                getAllProductData(num + "", searchValue.etInput.getText().toString().trim());
            }
        }
    }

    /**
     * Load-more: after two seconds, fetches page num + 1 of the shown list unless all items are
     * already loaded.
     */
    @Override
    public void onLoadMore() {
        if (listType == 0) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // With an empty shop list nothing runs, including onLoad, so the load-more
                    // footer is not stopped.
                    if (myStoreList.size() > 0) {
                        // For shops, total comes from the first loaded shop's count field, which
                        // must parse as an int. For example, count "25" with 20 shops loaded moves
                        // num from 1 to 2 and requests page 2; with 25 loaded, the last-page toast
                        // shows instead.
                        total = Integer.parseInt(myStoreList.get(0).getCount());
                        if (total == myStoreList.size()) {
                            Toast.makeText(getApplicationContext(), "已经是最后一页了",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            num++;
                            if (searchBS == 0) {
                                getMyStoreData("", num);
                            } else if (searchBS == 1) {
                                getMyStoreData(searchValue.etInput.getText().toString().trim(), num);
                            }
                        }
                        onLoad();
                    }
                }
            }, 2000);
        } else if (listType == 1) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Products compare the list size with the total from the latest product
                    // response; an empty list also skips onLoad.
                    if (canfxList.size() != 0) {
                        if (total == canfxList.size()) {
                            Toast.makeText(getApplicationContext(), "已经是最后一页了",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            num++;
                            if (searchBS == 0) {
                                getAllProductData(num + "", "");
                            } else if (searchBS == 2) {
                                getAllProductData(num + "", searchValue.etInput.getText().toString().trim());
                            }
                        }
                        onLoad();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Ends the refresh and load-more indicators of whichever list is shown and sets its refresh
     * time from SharedPreferencesUtil.readTime.
     */
    private void onLoad() {
        if (listType == 0) {
            myStoreLv.stopRefresh();
            myStoreLv.stopLoadMore();
            myStoreLv.setRefreshTime(SharedPreferencesUtil
                    .readTime(getApplicationContext()));
        } else if (listType == 1) {
            xlist_allproduct.stopRefresh();
            xlist_allproduct.stopLoadMore();
            xlist_allproduct.setRefreshTime(SharedPreferencesUtil
                    .readTime(getApplicationContext()));
        }
    }
}
