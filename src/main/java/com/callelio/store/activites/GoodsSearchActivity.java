/*
 * Shows the goods as a paged, pull-to-refresh list, either unfiltered or matching the text typed
 * in the search box, and lets each row be edited, put on or taken off sale, deleted, shared or
 * copied. Page requests run on the PAGES worker. Each answer is posted to mHandler, which turns
 * the server's itemList map into rows through changeToList and appends them to mData1, the list
 * MyAdapter draws. count holds the highest page asked for, and clickTag marks search mode (2), so
 * refresh, load-more, restart and post-update reloads all ask again for the same kind of list. Row
 * buttons carry their row index as their view tag; confirmed actions pass through temap to
 * dialogClick, whose update requests reload pages 1..count on success.
 */
package com.callelio.store.activites;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.interfacese.RuntDialogTipOnclickListener;
import com.callelio.store.testpic.RuntBimp;
import com.callelio.store.tool.ImageUtils;
import com.callelio.store.tool.RuntFeatureFunction;
import com.callelio.store.tool.RuntHTTPApi;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.LogUtils;
import com.callelio.store.utils.ShareUtils;
import com.callelio.store.view.XListView;
import com.callelio.store.widget.MySearchView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Screen for the goods list and search. It is also the XListView listener, so pulling the list
 * down calls onRefresh and pulling it up calls onLoadMore.
 */
public class GoodsSearchActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Keys into temap: VIEW_ID maps to the id of the pressed button, VIEW_TAG to the row index it
     * belongs to.
     */
    public static final int VIEW_ID = 303;
    public static final int VIEW_TAG = 304;
    /**
     * mHandler message sent by updateProduct when the server answers with result "1".
     */
    public static final int GET_DATA_LIST = 310;
    /**
     * A temap VIEW_ID value that dialogClick treats as opening the product page, like a list-row
     * click.
     */
    public static final int VIEW_GOOD = 338;
    /**
     * mHandler message carrying one page's itemList map, or a null obj when the answer had no
     * itemList map.
     */
    public static final int DATA_CHANGED = 333;
    /**
     * mHandler message sent once every image of a shared product has been fetched and saved.
     */
    public static final int DOWNLOAD_OK = 888;
    public static final int GET_ALL = 0;
    public static final int GET_SELLING = 1;
    public static final int GET_STORE = 2;
    public static final int SORT_SOLD = 0;
    public static final int SORT_STORE = 1;
    public static final int SORT_TIME = 2;
    @ViewInject(R.id.list_goods_search)
    private XListView listViewGoods;
    private MyAdapter mAdapter;
    /**
     * mData holds only the rows of the latest page and is rebuilt by changeToList; it is null
     * until the first page arrives. mData1 gathers the rows of every page received since the last
     * clear and is the only list the adapter reads.
     */
    private List<Map<String, Object>> mData, mData1 = new ArrayList<>();
    /**
     * Highest page requested so far, starting at 1. Refresh and search reset it to 1, load-more
     * raises it by one, and reloads ask again for each page from 1 up to it.
     */
    private int count = 1;
    /**
     * List and search requests run one at a time, in the order they are made, so reloaded pages
     * are appended in page order.
     */
    private static final Executor PAGES = Executors.newSingleThreadExecutor();
    /**
     * Set from the "total" field of the latest successful answer that had an itemList map. It is
     * written on the PAGES thread and read on the UI thread by onLoadMore, which compares it with
     * the row count in mData1.
     */
    private int totalPage = 0;
    private Handler handler;
    /**
     * Row index of the last pressed row button, or -1 when the same row is pressed twice in a row;
     * only ItemClickListener writes it.
     */
    private int nowShowTag = -1;
    private BitmapUtils bitmapUtils;
    private ClipData myClip;
    private ClipboardManager mClipboardManager;
    @ViewInject(R.id.search_view)
    private MySearchView search_product_layout;
    private String shopId;
    private String url;
    private List<String> imgs = new ArrayList<>();

    private List<String> paths = new ArrayList<>();

    private Bitmap bitmap;
    private List<String> fileList = new ArrayList<>();
    /**
     * Carries the pressed button and its row from ItemClickListener to dialogClick.okClick, which
     * runs after the user confirms; each press overwrites both entries.
     */
    private Map<Integer, Integer> temap = new HashMap<>();
    /**
     * Sent as "status" and "sort" in every list and search request; no method here changes them
     * from 1 and 0.
     */
    private int saleCount = 1;
    private int sort = 0;
    /**
     * Shared by all rows: 1 means the next tap on a row's "more" area opens its panel, 0 means it
     * closes it. getView sets it back to 1 each time it draws a row.
     */
    private int moreSelect;

    /**
     * Parameter keys and status values for the update requests; VALUE_ONSALE asks to put an item
     * on sale and VALUE_OFFSALE to take it off. VALUE_DISED is compared against itemType in
     * getView.
     */
    private final String KEY_STATUS = "status";
    private final String KEY_SORT = "sort";
    private final String KEY_MSG = "msg";
    private final String KEY_ITEM_ID = "itemId";

    private final String VALUE_ONSALE = "1";
    private final String VALUE_OFFSALE = "2";
    private final String VALUE_DISED = "3";

    /**
     * Field names read from each row map that the server returns.
     */
    private final String RESULT_ITEM_ID = "id";
    private final String RESULT_ITEM_NAME = "itemName";
    private final String RESULT_ITEM_HEAD = "itemPortrait";
    private final String RESULT_ITEM_SOLD_COUNT = "itemSaleNum";
    private final String RESULT_ITEM_PRICE = "itemPrice";
    private final String RESULT_ITEM_ONSALE = "isOnSale";
    private final String RESULT_ITEM_TYPE = "itemType";
    private final String RESULT_ITEM_STORE_COUNT = "itemStore";
    private final String RESULT_ITEM_LIST = "itemList";
    private final String RESULT_ITEM_URL = "itemUrl";
    /**
     * Tells upDataView whether to open (true) or close (false) the "more" panel of a row.
     */
    private boolean ISVISIABLE = false;
    /**
     * 2 once a search has run; otherwise the screen is in plain list mode. No shown code sets it
     * back from 2.
     */
    private int clickTag = 0;
    /**
     * State for the image download in showShareDialog: num counts the saved files and names them
     * 1, 2, 3..., and UrlName is the text passed along with the shared images.
     */
    private String filename = "";
    private String UrlName = "";
    private int num = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);
        setTitleBar(109);
        // Must run before init, which uses listViewGoods and search_product_layout; both are
        // filled here from their @ViewInject annotations.
        ViewUtils.inject(this);

        // Hides the bulk on/off-sale button and shows the question mark, which opens the hint
        // dialog.
        findViewById(R.id.up_down_all_btn).setVisibility(View.GONE);
        findViewById(R.id.iv_title_question_mark).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_title_question_mark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHintAlert();
            }
        });

        init();
    }

    /**
     * Wires the list to this activity and its adapter, then requests page 1 of the unfiltered
     * list. The list stays hidden until a search is run, so those first rows go into mData1
     * without being shown.
     */
    private void init() {
        bitmapUtils = new BitmapUtils(mContext);
        listViewGoods.setPullLoadEnable(true);
        listViewGoods.setXListViewListener(this);
        handler = new Handler();
        listViewGoods.setVisibility(View.GONE);

        bitmapUtils = new BitmapUtils(mContext);
        listViewGoods.setOnItemClickListener(new ListItemCLickListener());
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();

        mAdapter = new MyAdapter(mContext);
        listViewGoods.setAdapter(mAdapter);
        listViewGoods.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // First request; its rows are appended by mHandler when the answer arrives.
        responeServerList(count);
    }

    /**
     * Shows the hint dialog. The dialog is shown before its window content is replaced, so the
     * layout's views exist when they are looked up; the button only cancels the dialog.
     */
    private void showHintAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_income_hint);
        TextView title = (TextView) window.findViewById(R.id.dialog_title);
        TextView dialog_mian = (TextView) window.findViewById(R.id.dialog_mian);
        title.setText("小猿提示");
        dialog_mian.setText(R.string.dialog_warning_search);

        window.findViewById(R.id.btn_income_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // In normal transcript mode the list scrolls to the bottom on a data change only when its
        // last item is already on screen.
        listViewGoods.setTranscriptMode(listViewGoods.TRANSCRIPT_MODE_NORMAL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume. Only the keyboard's search action is handled: it hides
        // the keyboard, shows the list and starts RefreshSearchUI, which waits about a second
        // before switching to search mode and asking for page 1. Returning true consumes the
        // action; any other action is left to the default handling.
        search_product_layout.etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean action = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                    listViewGoods.setVisibility(View.VISIBLE);
                    new RefreshSearchUI().execute();
                    action = true;
                }
                return action;
            }
        });

        // Coming back with an empty search box hides the list; the rows in mData1 are kept.
        if (search_product_layout.etInput.getText().length() == 0) {
            listViewGoods.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the rows and asks again for pages 1..count, so changes made on another screen show up
     * on return. The pages are asked one after another and appended to mData1 in order. Search mode
     * (clickTag 2) reloads with the current search text.
     */
    @Override
    protected void onRestart() {
        mData1.clear();
        mAdapter.notifyDataSetChanged();
        if (clickTag == 2) {
            // With count 3, pages 1, 2 and 3 are queued in that order on the single PAGES thread,
            // so their rows are appended in page order.
            for (int i = 0; i < count; i++) {
                searchValue(search_product_layout.etInput.getText().toString(), i + 1);
            }
        } else {
            for (int i = 0; i < count; i++) {
                responeServerList(i + 1);
            }
        }

        // Empties the two static lists held by RuntBimp each time the screen comes back.
        RuntBimp.filsCover.clear();
        RuntBimp.filsImgs.clear();
        super.onRestart();
    }

    @Override
    public void onRefresh() {

        // After a one-second delay on the UI thread, drops every row, goes back to page 1 and asks
        // for it again in the current mode. onLoad ends the pull animation right away rather than
        // when the answer arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                count = 1;
                mData1.clear();
                mAdapter.notifyDataSetChanged();
                if (clickTag == 2) {
                    searchValue(search_product_layout.etInput.getText().toString(), count);
                } else {
                    responeServerList(count);
                }
                onLoad();
            }
        }, 1000);
    }

    /**
     * Queues a request for one page of items whose name matches str. The count parameter is the
     * page number and hides the field of the same name. The progress dialog shown here is hidden
     * by mHandler on success or by mBaseHandler's HIDE_PROGRESS message otherwise.
     */
    private void searchValue(String str, int count) {
        final Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("num", count + "");
        params.put("status", saleCount + "");
        params.put("sort", sort + "");
        params.put("item_name", str + "");
        showProgressDialog(getResources().getString(R.string.loading_data));
        // Same endpoint as responeServerList; only item_name differs, being the search text
        // instead of an empty string.
        final String url = "g=AppInterface&m=item&a=itemList_page";
        PAGES.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> reMap = RuntHTTPApi.toReApi(url, params);
                RuntHTTPApi.printMap(reMap, "");
                System.out.println(reMap);

                // Three outcomes: result "1" sends DATA_CHANGED with the itemList map, or with a
                // null obj when itemList is not a map, so no rows are added; any other result
                // sends the server's msg to be shown; no answer or no result sends the
                // network_error text.
                if (reMap != null && reMap.get("result") != null && reMap.get("result").toString().equals("1")) {
                    // The handler adds the rows on the UI thread, where the list is told of them at once.
                    Message mes = new Message();
                    if (((Map) reMap.get("data")).get(RESULT_ITEM_LIST) instanceof Map) {
                        totalPage = Integer.parseInt(((Map) reMap.get("data")).get("total").toString());
                        mes.obj = ((Map) reMap.get("data")).get(RESULT_ITEM_LIST);
                    }
                    mes.what = DATA_CHANGED;
                    mHandler.sendMessage(mes);
                } else if (reMap != null && reMap.get("result") != null) {
                    Message mes = new Message();
                    mes.what = HIDE_PROGRESS;
                    mes.obj = reMap.get("msg").toString();
                    mBaseHandler.sendMessage(mes);
                } else {
                    Message mes = new Message();
                    mes.what = HIDE_PROGRESS;
                    mes.obj = getResources().getString(R.string.network_error);
                    mBaseHandler.sendMessage(mes);
                }

            }
        });
    }

    @Override
    public void onLoadMore() {
        // After two seconds, stops when totalPage equals the number of rows held. With totalPage
        // 25 and 20 rows, count goes from 2 to 3 and page 3 is requested in the current mode; with
        // 25 rows only the last-page toast shows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (totalPage == mData1.size()) {
                    Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
                    onLoad();
                } else {
                    count++;
                    if (clickTag == 2) {
                        searchValue(search_product_layout.etInput.getText().toString(), count);
                    } else {
                        responeServerList(count);
                    }

                    onLoad();
                }
            }
        }, 2000);

    }

    /**
     * Ends both the pull-down and pull-up states and shows the refresh time that
     * SharedPreferencesUtil.readTime returns.
     */
    private void onLoad() {
        listViewGoods.stopRefresh();
        listViewGoods.stopLoadMore();
        listViewGoods.setRefreshTime(SharedPreferencesUtil.readTime(getApplicationContext()));
    }


    /**
     * Opens the detail page of the clicked row.
     */
    class ListItemCLickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // mData1 is indexed with position - 1, so list position 1 maps to row 0.
            Object url = mData1.get(position - 1).get(RESULT_ITEM_URL);
            Intent browserIntent = new Intent();
            if (url == null || url.equals("")) {
                browserIntent.setClass(mContext, RuntBuildingActivity.class);
            } else {
                if (!url.toString().contains("://")) {
                    url = "http://" + url.toString();
                }
                browserIntent.setClass(mContext, OrderDetailActivity.class);
            }

            // "" + url turns a null url into the text "null".
            browserIntent.putExtra("url", "" + url);
            browserIntent.putExtra("title", getResources().getString(R.string.title_product_detail));
            startActivity(browserIntent);
        }

    }

    /**
     * Dialog for the row at index tag in mData1. large_layout saves every product image and shares
     * them through ShareUtils once DOWNLOAD_OK arrives; share_layout opens ShareActivity with the
     * row's fields; cancel only closes the dialog.
     */
    public void showShareDialog(final int tag) {
        View view = this.getLayoutInflater().inflate(R.layout.share_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        RelativeLayout large_layout = (RelativeLayout) view.findViewById(R.id.large_layout);
        RelativeLayout share_layout = (RelativeLayout) view.findViewById(R.id.share_layout);
        RelativeLayout cancel_layout = (RelativeLayout) view.findViewById(R.id.cancel_layout);
        cancel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        large_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the images and lists of an earlier share and resets num, so the new files
                // are named from 1 again.
                ImageUtils.del();
                fileList.clear();
                paths.clear();
                imgs.clear();
                filename = "";
                num = 0;
                dialog.dismiss();
                showProgressDialog(getResources().getString(R.string.loading_data));
                String str = mData1.get(tag).get("itemPhoto").toString();
                UrlName = mData1.get(tag).get("itemName").toString() + " " + mData1.get(tag).get("itemUrl").toString();
                if (str != null) {
                    // Turns the itemPhoto text into urls: every backslash is removed, everything
                    // up to the first "[" is dropped, and every "]" and double quote is removed
                    // before splitting on commas. For ["a","b"] this gives a,b and so the entries
                    // a and b; empty pieces are skipped.
                    String strtemp = str.replace("\\", "");
                    int bracketIndex = str.indexOf("[");
                    strtemp = strtemp.substring(bracketIndex + 1);
                    strtemp = strtemp.replaceAll("]", "");
                    strtemp = strtemp.replaceAll("\"", "");
                    String[] urls = strtemp.split(",");

                    for (String s : urls) {
                        if (!s.equals("")) {
                            imgs.add(s);
                        }
                    }
                }
                // Downloads on a separate thread. Each image is fetched with
                // ImageUtils.returnBitmap and saved under "aShareImgs" in external storage, named
                // by num; DOWNLOAD_OK is sent after the last one.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        for (int i = 0; i < imgs.size(); i++) {
                            num++;
                            filename = num + "";
                            url = imgs.get(i);
                            bitmap = ImageUtils.returnBitmap(url);
                            ImageUtils.SavaImage(bitmap, Environment.getExternalStorageDirectory().getPath() + "/aShareImgs", filename);
                        }
                        Message mes = new Message();
                        mes.what = DOWNLOAD_OK;
                        mHandler.sendMessage(mes);
                    }
                }).start();

            }
        });
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String price = mData1.get(tag).get(RESULT_ITEM_PRICE).toString();
                String img = mData1.get(tag).get(RESULT_ITEM_HEAD).toString();
                String productName = mData1.get(tag).get(RESULT_ITEM_NAME).toString();
                Intent intent = new Intent();
                intent.setClass(GoodsSearchActivity.this, ShareActivity.class);
                intent.putExtra("title", "我的商店");
                intent.putExtra("productName", productName);
                intent.putExtra("img", img);
                intent.putExtra("price", price);
                intent.putExtra("shopId", shopId);
                intent.putExtra("itemType", mData1.get(tag).get(RESULT_ITEM_TYPE).toString());
                intent.putExtra("id", mData1.get(tag).get("id").toString());
                intent.putExtra("itemUrl", mData1.get(tag).get("itemUrl").toString());
                // Price ranges are added only for item types 2, 3 and 5: type "3" gets
                // sale_price_min and sale_price_max, while "1" or "4" gets neither.
                String itemType = mData1.get(tag).get("itemType").toString();

                if (!mData1.get(tag).get("itemType").toString().equals("1")) {
                    if (itemType.equals("2") || itemType.equals("3") || itemType.equals("5")) {
                        String min = mData1.get(tag).get("sale_price_min").toString();
                        String max = mData1.get(tag).get("sale_price_max").toString();
                        intent.putExtra("sale_price_min", min);
                        intent.putExtra("sale_price_max", max);
                    }
                }

                startActivity(intent);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Dialog for the row at index tag: layout1 copies the name and url on two lines, layout2 only
     * the url, layout3 only the name; each shows a toast and closes the dialog.
     */
    public void showCopyDialog(final int tag) {
        View view = this.getLayoutInflater().inflate(R.layout.copy_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
        RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
        RelativeLayout layout3 = (RelativeLayout) view.findViewById(R.id.layout3);
        RelativeLayout cancel_layout = (RelativeLayout) view.findViewById(R.id.cancel_layout);
        cancel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mData1.get(tag).get("itemUrl").toString();
                String desc = mData1.get(tag).get("itemName").toString();
                mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                myClip = ClipData.newPlainText("text", desc + "\n" + url);
                mClipboardManager.setPrimaryClip(myClip);
                Toast.makeText(mContext, "商品链接+名称已复制", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mData1.get(tag).get("itemUrl").toString();
                mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                myClip = ClipData.newPlainText("text", url);
                mClipboardManager.setPrimaryClip(myClip);
                Toast.makeText(mContext, "商品链接已复制", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String desc = mData1.get(tag).get("itemName").toString();
                mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                myClip = ClipData.newPlainText("text", desc);
                mClipboardManager.setPrimaryClip(myClip);
                Toast.makeText(mContext, "商品名称已复制", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        // Full width at x 0, with y set to the display height, which pushes the dialog toward the
        // bottom edge; the attributes are applied before it is shown.
        WindowManager.LayoutParams wl = null;
        if (window != null) {
            wl = window.getAttributes();
            wl.x = 0;
            int height = getWindowManager().getDefaultDisplay().getHeight();
            wl.y = height;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Returns false as soon as any row's isOnSale is "false"; an empty mData1 gives true. The bulk
     * action uses it to take everything off sale only when all rows are on sale.
     */
    private boolean checkOnsale() {
        for (Map map : mData1) {
            if (map.get(RESULT_ITEM_ONSALE).toString().equals("false")) {

                return false;
            }
        }
        return true;
    }

    /**
     * Sends an update request on a new thread with the token added. Success sends GET_DATA_LIST
     * carrying the server's msg, which mHandler shows before reloading the list. The failure paths
     * are the same as in searchValue.
     */
    private void updateProduct(final String url, final Map<String, String> params) {
        params.put("token", token);
        showProgressDialog(getResources().getString(R.string.loading_data));
        new Thread() {
            @Override
            public void run() {

                params.put("token", token);
                Map<String, Object> reMap = RuntHTTPApi.toReApi(url, params);
                RuntHTTPApi.printMap(reMap, "");
                System.out.println(reMap);
                if (reMap != null && reMap.get("result") != null && reMap.get("result").toString().equals("1")) {
                    Message mes = new Message();
                    mes.what = GET_DATA_LIST;
                    Map<String, String> temp = new HashMap<>();
                    temp.put(KEY_MSG, reMap.get(KEY_MSG).toString());
                    mes.obj = temp;
                    mHandler.sendMessage(mes);
                } else if (reMap != null && reMap.get("result") != null) {
                    Message mes = new Message();
                    mes.what = HIDE_PROGRESS;
                    mes.obj = reMap.get("msg").toString();
                    mBaseHandler.sendMessage(mes);
                } else {
                    Message mes = new Message();
                    mes.what = HIDE_PROGRESS;
                    mes.obj = getResources().getString(R.string.network_error);
                    mBaseHandler.sendMessage(mes);
                }
            }
        }.start();
    }

    /**
     * Runs the action chosen in ItemClickListener once the tip dialog is confirmed, reading the
     * button and row from temap.
     */
    class dialogClick extends RuntDialogTipOnclickListener {

        dialogClick(Dialog dialog) {
            super(dialog);
        }

        @Override
        public void okClick() {
            dialog.dismiss();
            int tag = temap.get(VIEW_TAG);
            final Map<String, String> params = new HashMap<>();
            switch (temap.get(VIEW_ID)) {
                case R.id.btn_edit:
                    Intent intent = new Intent();
                    intent.setClass(mContext, RuntAddGoodActivity.class);
                    intent.putExtra("itemType", mData1.get(tag).get("itemType").toString());
                    intent.putExtra("index", 1);
                    intent.putExtra("title", getResources().getString(R.string.title_edit_product));
                    intent.putExtra("isedit", true);
                    // itemType "3" opens the editor with isdis true; every other type sends false.
                    if (mData1.get(tag).get("itemType").toString().equals("3")) {
                        intent.putExtra("isdis", true);
                    } else {
                        intent.putExtra("isdis", false);
                    }
                    intent.putExtra("product", mData1.get(tag).get("id").toString());
                    startActivity(intent);
                    break;
                case R.id.btn_delete:
                    params.put(KEY_ITEM_ID, mData1.get(tag).get("id").toString());
                    updateProduct("g=AppInterface&m=item&a=deleteItem", params);
                    break;
                case R.id.btn_up_or_down_goods:
                    // Toggles the row: a row whose isOnSale is "true" asks for VALUE_OFFSALE, any
                    // other value for VALUE_ONSALE.
                    if (mData1.get(tag).get(RESULT_ITEM_ONSALE).toString().equals("true")) {
                        params.put(KEY_STATUS, VALUE_OFFSALE);
                    } else {
                        params.put(KEY_STATUS, VALUE_ONSALE);
                    }
                    params.put(KEY_ITEM_ID, mData1.get(tag).get("id").toString());
                    updateProduct("g=AppInterface&m=item&a=setOnSale", params);
                    break;
                case R.id.up_down_all_btn:
                    // With no rows only a toast shows. Otherwise all are taken off sale when
                    // checkOnsale finds every row on sale, and put on sale when any row is off.
                    if (mData1.size() != 0) {
                        if (checkOnsale()) {
                            params.put(KEY_STATUS, VALUE_OFFSALE);
                        } else {
                            params.put(KEY_STATUS, VALUE_ONSALE);
                        }
                        params.put(KEY_ITEM_ID, mData1.get(tag).get("id").toString());
                        updateProduct("g=AppInterface&m=item&a=AllSetOnSale", params);
                    } else {
                        Toast.makeText(mContext, "您还没有发布商品!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case VIEW_GOOD:
                    Object url = mData1.get(tag).get(RESULT_ITEM_URL);
                    Intent browserIntent = new Intent();
                    if (url == null || url.equals("")) {
                        browserIntent.setClass(mContext, RuntBuildingActivity.class);
                    } else {
                        if (!url.toString().contains("://")) {
                            url = "http://" + url.toString();
                        }
                        browserIntent.setClass(mContext, OrderDetailActivity.class);
                    }

                    browserIntent.putExtra("url", "" + url);
                    browserIntent.putExtra("title", getResources().getString(R.string.title_product_detail));
                    startActivity(browserIntent);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Queues a request for one page of the unfiltered list; the count parameter is the page
     * number. It follows the same answer handling as searchValue, with extra logging.
     */
    private void responeServerList(int count) {
        showProgressDialog(getResources().getString(R.string.loading_data));
        final Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("num", count + "");
        params.put("status", saleCount + "");
        params.put("sort", sort + "");
        params.put("item_name", "");
        PAGES.execute(new Runnable() {
            @Override
            public void run() {
                params.put("token", token);
                Map<String, Object> reMap = RuntHTTPApi.toReApi("g=AppInterface&m=item&a=itemList_page", params);
                RuntHTTPApi.printMap(reMap, "");
                LogUtils.logi(String.valueOf(reMap));
                if (reMap != null && reMap.get("result") != null && reMap.get("result").toString().equals("1")) {
                    Message mes = new Message();
                    if (((Map) reMap.get("data")).get(RESULT_ITEM_LIST) instanceof Map) {
                        totalPage = Integer.parseInt(((Map) reMap.get("data")).get("total").toString());
                        mes.obj = ((Map) reMap.get("data")).get(RESULT_ITEM_LIST);
                    }
                    mes.what = DATA_CHANGED;
                    mHandler.sendMessage(mes);
                    LogUtils.logi("responeServerList", reMap.keySet().toString());
                } else if (reMap != null && reMap.get("result") != null) {
                    Message mes = new Message();
                    mes.what = HIDE_PROGRESS;
                    mes.obj = reMap.get("msg").toString();
                    mBaseHandler.sendMessage(mes);
                } else {
                    Message mes = new Message();
                    mes.what = HIDE_PROGRESS;
                    mes.obj = getResources().getString(R.string.network_error);
                    mBaseHandler.sendMessage(mes);
                    LogUtils.logi("handleResult", "mBaseHandler msg sended");
                }

            }
        });
    }

    /**
     * Built on the UI thread with the activity, so every message is handled there. Each message
     * first hides the progress dialog, so when several pages are requested the first answer to
     * arrive hides it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                // A successful update shows the server's msg, then drops all rows and re-requests
                // pages 1..count (of the search in search mode) so the list reflects the change.
                case GET_DATA_LIST:
                    Map<String, String> params = null;
                    try {
                        params = (Map<String, String>) msg.obj;
                    } catch (Exception e) {
                    }
                    if (params.get(KEY_MSG) != null)
                        Toast.makeText(mContext, params.get(KEY_MSG).toString(), Toast.LENGTH_SHORT).show();
                    mData1.clear();
                    mAdapter.notifyDataSetChanged();
                    for (int i = 0; i < count; i++) {
                        if (clickTag == 2) {
                            searchValue(search_product_layout.etInput.getText().toString(), i + 1);
                        } else {
                            responeServerList(i + 1);
                        }
                    }
                    listViewGoods.requestLayout();
                    mAdapter.notifyDataSetChanged();
                    break;
                // Worker threads send their page's itemList map as msg.obj; its rows are appended
                // to mData1 here. The list is redrawn only when there are rows.
                case DATA_CHANGED:
                    // obj is the itemList map of one page: changeToList rebuilds mData from it and
                    // its rows are added after those already in mData1.
                    if (msg.obj instanceof Map) {
                        changeToList((Map<String, Object>) msg.obj);
                        mData1.addAll(mData);
                    } else {
                        if (msg.obj != null) {
                            Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (mData1.size() > 0) {
                        listViewGoods.requestLayout();
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case DOWNLOAD_OK:
                    // Takes the image paths from ImageUtils.getImagePathFromSD and adds them to
                    // paths, which was cleared when the share began. With no paths a failure toast
                    // shows; otherwise the images and UrlName, the item name and url, are shared.
                    fileList = ImageUtils.getImagePathFromSD();
                    for (String list : fileList) {
                        paths.add(list);
                    }
                    hideProgressDialog();
                    if (paths == null || paths.size() == 0) {
                        Toast.makeText(mContext, "分享失败!", Toast.LENGTH_SHORT).show();
                    } else {
                        ShareUtils.share9PicsToWXCircle(mContext, UrlName, paths);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds mData with one row per value of the itemList map, in the order of that map's key
     * set. After each row is added, shopId is set from every row, so it ends as the last row's
     * shopId. A value that is not a map, or a row without shopId, is logged and the loop goes on;
     * a row that passed the cast stays in mData.
     */
    private void changeToList(Map<String, Object> datas) {
        mData = null;
        mData = new ArrayList<>();
        for (String key : datas.keySet()) {
            try {
                mData.add((Map<String, Object>) datas.get(key));
                for (Map map : mData) {
                    shopId = map.get("shopId").toString();
                }
            } catch (Exception e) {
                LogUtils.logd("获取商品列表发生错误");
            }
        }

    }

    /**
     * Draws mData1. The viewHolder field is shared and is reassigned by getView and upDataView, so
     * it only holds the row being worked on at that moment.
     */
    class MyAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private ViewHolder viewHolder; //条目组件

        MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData1.size();
        }

        @Override
        public Object getItem(int position) {
            return mData1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.runt_goods_view_layout, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Typeface.createFromAsset(mContext.getResources().getAssets(), "iconfont/iconfont.ttf");
            viewHolder.sonView.setVisibility(View.VISIBLE);
            viewHolder.layout_more_select.setVisibility(View.GONE);
            viewHolder.viewLine.setVisibility(View.GONE);


            // Each row map must have name, price, stock and sold count; toString on a missing
            // field throws here.
            viewHolder.txtTitle.setText(mData1.get(position).get(RESULT_ITEM_NAME).toString());
            viewHolder.txtPrice.setText("价格：¥" + mData1.get(position).get(RESULT_ITEM_PRICE).toString());
            viewHolder.txtRepertory.setText("库存：" + mData1.get(position).get(RESULT_ITEM_STORE_COUNT).toString());
            viewHolder.txtSoldCount.setText("销售：" + mData1.get(position).get(RESULT_ITEM_SOLD_COUNT).toString());
            viewHolder.btnShare.setOnClickListener(new ItemClickListener());
            viewHolder.btnCopy.setOnClickListener(new ItemClickListener());
            viewHolder.btnEdit.setOnClickListener(new ItemClickListener());
            viewHolder.btnUpDown.setOnClickListener(new ItemClickListener());
            viewHolder.btnDelete.setOnClickListener(new ItemClickListener());
            viewHolder.imgGoods.setOnClickListener(new ItemClickListener());
            final View finalConvertView = convertView;
            moreSelect = 1;
            // Opens or closes this row's panel according to the shared moreSelect, which
            // upDataView then flips.
            viewHolder.layout_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreSelect == 1) {
                        ISVISIABLE = true;
                        upDataView(finalConvertView);
                    } else {
                        ISVISIABLE = false;
                        upDataView(finalConvertView);
                    }
                }
            });
            // The imgDis marker shows for itemType "3" and "5" and is hidden for any other type.
            if (mData1.get(position).get(RESULT_ITEM_TYPE).toString().equals(VALUE_DISED)) {
                viewHolder.imgDis.setVisibility(View.VISIBLE);
            } else if (mData1.get(position).get(RESULT_ITEM_TYPE).toString().equals("5")) {
                viewHolder.imgDis.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgDis.setVisibility(View.GONE);
            }
            // isOnSale "false" labels the row off sale and its button "上架" (put on sale); any
            // other value labels it on sale and the button "下架" (take off sale).
            if (mData1.get(position).get(RESULT_ITEM_ONSALE).toString().equals("false")) {
                viewHolder.txtState.setText(getResources().getString(R.string.un_onsale));
                viewHolder.tv_state.setText("上架");
            } else {
                viewHolder.txtState.setText(getResources().getString(R.string.onsale));
                viewHolder.tv_state.setText("下架");
            }

            String imgurl = mData1.get(position).get(RESULT_ITEM_HEAD).toString();
            // Empty and "null" image urls clear the picture, so a recycled view does not keep the
            // previous row's image.
            if (imgurl == null || imgurl.equals("") || imgurl.equals("null")) {
                viewHolder.imgGoods.setImageDrawable(null);
            } else {
                bitmapUtils.display(viewHolder.imgGoods, imgurl);
            }
            Map<String, Object> param = new HashMap<>();
            param.put("tag", position);
            param.put("img", imgurl);
            // Each button keeps its row index as its tag; ItemClickListener reads it back to know
            // which row in mData1 was pressed.
            viewHolder.imgGoods.setTag(position);
            viewHolder.btnEdit.setTag(position);
            viewHolder.btnShare.setTag(position);
            viewHolder.btnUpDown.setTag(position);
            viewHolder.btnDelete.setTag(position);
            viewHolder.btnCopy.setTag(position);
            return convertView;
        }

        /**
         * Sets ISVISIABLE and redraws every row; getView still starts each row with its panel
         * closed.
         */
        public void show() {
            ISVISIABLE = true;
            notifyDataSetChanged();
        }

        /**
         * Opens the "more" panel of the row view when ISVISIABLE is true and sets moreSelect to 0,
         * or closes it and sets moreSelect to 1; a null view does nothing.
         */
        void upDataView(View view) {
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
                if (ISVISIABLE) {
                    viewHolder.layout_more_select.setVisibility(View.VISIBLE);
                    viewHolder.viewLine.setVisibility(View.VISIBLE);
                    moreSelect = 0;
                } else {
                    viewHolder.layout_more_select.setVisibility(View.GONE);
                    viewHolder.viewLine.setVisibility(View.GONE);
                    moreSelect = 1;
                }
            }
        }

    }


    /**
     * 存储组件类
     */
    class ViewHolder {
        View sonView;
        RelativeLayout shape;
        View viewLine;
        TextView tv_state;
        TextView txtTitle, txtPrice, txtSoldCount, txtRepertory, txtState;
        ImageView imgGoods, imgDis;
        LinearLayout btnEdit, btnUpDown, btnDelete;
        LinearLayout btnShare;
        LinearLayout btnCopy;
        RelativeLayout linTop;
        LinearLayout linBetween;
        LinearLayout layout_more;
        LinearLayout layout_more_select;

        /**
         * Looks up the row's views once per inflated layout, so recycled rows skip these lookups.
         */
        public ViewHolder(View view) {
            sonView = (View) view.findViewById(R.id.son);
            shape = (RelativeLayout) view.findViewById(R.id.shape);
            viewLine = (View) view.findViewById(R.id.view_more_line);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            txtTitle = (TextView) view.findViewById(R.id.txt_goods_title);
            txtPrice = (TextView) view.findViewById(R.id.txt_goods_price);
            txtSoldCount = (TextView) view.findViewById(R.id.txt_sold);
            txtRepertory = (TextView) view.findViewById(R.id.txt_repertory);
            txtRepertory = (TextView) view.findViewById(R.id.txt_repertory);
            txtState = (TextView) view.findViewById(R.id.txt_state);
            imgGoods = (ImageView) view.findViewById(R.id.img_goods);
            imgDis = (ImageView) view.findViewById(R.id.img_dis);
            btnEdit = (LinearLayout) view.findViewById(R.id.btn_edit);
            btnUpDown = (LinearLayout) view.findViewById(R.id.btn_up_or_down_goods);
            btnDelete = (LinearLayout) view.findViewById(R.id.btn_delete);
            btnShare = (LinearLayout) view.findViewById(R.id.btn_share);
            btnCopy = (LinearLayout) view.findViewById(R.id.btn_copy);
            linTop = (RelativeLayout) view.findViewById(R.id.line_top);
            linBetween = (LinearLayout) view.findViewById(R.id.lin_between);
            layout_more = (LinearLayout) view.findViewById(R.id.layout_more);
            layout_more_select = (LinearLayout) view.findViewById(R.id.layout_more_select);
        }
    }


    class ItemClickListener implements View.OnClickListener {

        /**
         * Hides the keyboard, then acts on the pressed row button. Edit, on/off sale and delete
         * store the button and row in temap and show a tip dialog whose confirmation runs
         * dialogClick; share and copy open their dialogs at once. The image click matches no case,
         * so it only hides the keyboard and updates nowShowTag.
         */
        @Override
        public void onClick(View v) {
            RuntFeatureFunction.hideSoftInput(GoodsSearchActivity.this);
            int tag = (int) v.getTag();
            if (nowShowTag == (int) v.getTag()) {
                nowShowTag = -1;
            } else {
                nowShowTag = (int) v.getTag();
            }
            switch (v.getId()) {
                case R.id.btn_edit:
                    temap.put(VIEW_ID, R.id.btn_edit);
                    temap.put(VIEW_TAG, tag);
                    showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.edit_product), new dialogClick(tipDialog));
                    break;
                case R.id.btn_up_or_down_goods:
                    temap.put(VIEW_ID, R.id.btn_up_or_down_goods);
                    temap.put(VIEW_TAG, tag);
                    // The prompt follows the row's current state: an off-sale row is asked about
                    // going on sale, any other row about going off sale.
                    if (mData1.get(tag).get(RESULT_ITEM_ONSALE).toString().equals("false")) {
                        showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.onsale_product), new dialogClick(tipDialog));
                    } else {
                        showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.offsale_product), new dialogClick(tipDialog));
                    }
                    break;
                case R.id.btn_delete:
                    temap.put(VIEW_ID, R.id.btn_delete);
                    temap.put(VIEW_TAG, tag);
                    showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.delete_product), new dialogClick(tipDialog));
                    break;
                case R.id.btn_share:
                    showShareDialog(tag);
                    break;
                case R.id.btn_copy:
                    showCopyDialog(tag);
                    break;
            }

        }
    }

    /**
     * Waits about one second off the UI thread, then runs a search on the UI thread.
     */
    class RefreshSearchUI extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Enters search mode at page 1 with the rows cleared. The list is hidden again when
            // the box is empty, but page 1 is still requested with the empty text.
            clickTag = 2;
            count = 1;
            mData1.clear();
            listViewGoods.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            if (search_product_layout.etInput.getText().length() == 0) {
                listViewGoods.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
            searchValue(search_product_layout.etInput.getText().toString(), count);
        }
    }
}
