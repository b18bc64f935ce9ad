package com.callelio.store.activites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.Order;
import com.callelio.store.testpic.RuntBimp;
import com.callelio.store.testpic.RuntFileUtils;
import com.callelio.store.testpic.RuntPhotoActivity;
import com.callelio.store.tool.RuntHTTPApi;
import com.callelio.store.tool.RuntImageLoader;
import com.callelio.store.tool.RuntToolBitmap;
import com.callelio.store.utils.DateUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RuntHandleAfterActivity extends BaseActivity {

    private GridView mGrid;

    private GridAdapter mAdapter;

    private Order order;
    /**
     * These message codes must stay distinct, because mHandler switches on them.
     */
    private final int FILL_DATA = 0x12f;
    private final int ACCEPT_AFTER = 0x65;
    private final int AFFIRM_PROCUT = 0x66;
    private final int DATA_CHAGED = 111;
    private final String KEY_ORDERID = "orderId";

    private String orderId = "";

    private Map<String, Object> afterData = null;
    private RuntImageLoader imageLoader;

    private final String ORDER_ID = "id";

    private final String ORDER_IMG = "shopPortrait";

    private final String ORDER_GOOD_NAME = "itemName";
    private final String ORDER_COLOR = "itemCatalog";

    private final String ORDER_SIZE = "orderSold";
    private final String ORDER_COUNT = "item_num";
    private final String ORDER_TYPE_NAME = "itemCatalog";

    private final String ORDER_ALLCOUNT = "item_num";

    private final String ORDER_PAY = "realPrice";
    private final String ORDER_EXPRESS = "orderState";

    private final String ORDER_STATE = "status";

    private final String ORDER_PRICE = "item_price";

    private final String ORDER_TIME = "time";
    private Bundle bundle;

    private final String ORDER_STORE_NAME = "shopName";
    private final String AFTER_EXPRESS = "shopName";

    private Button btnExpre, btnReceived;
    private Button btnOk, btnRefuse;
    private TextView txtPrice, txtReason, txtType;
    private LinearLayout linOk, linRefuse, linReceived, linExpre, linBtns;

    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.runt_handle_after_layout);
        setTitleBar(100);
        bitmapUtils = new BitmapUtils(getApplicationContext());

        bundle = getIntent().getExtras();
        // The extras must hold an Order under the key "bundle"; missing extras throw before
        // initComponent reads the order.
        order = (Order) bundle.get("bundle");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the views are rebound and the after-sale data is
        // requested again each time the activity returns to the foreground.
        initComponent();
    }

    public TextView left, middle, right;
    public ImageView imgHead, fen;
    public TextView order_id, order_time, order_state, product_name,
            product_color, product_num, product_price, product_cima;
    private RelativeLayout shape;

    @Override
    protected void initComponent() {
        orderId = order.getId();
        imageLoader = new RuntImageLoader();
        imgHead = (ImageView) findViewById(R.id.product_img);
        fen = (ImageView) findViewById(R.id.fen);
        left = (TextView) findViewById(R.id.left);
        middle = (TextView) findViewById(R.id.middle);
        right = (TextView) findViewById(R.id.right);
        left.setVisibility(View.GONE);
        middle.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        shape = (RelativeLayout) findViewById(R.id.shape);
        product_price = (TextView) findViewById(R.id.product_price);
        order_id = (TextView) findViewById(R.id.order_id);
        order_time = (TextView) findViewById(R.id.order_time);
        order_state = (TextView) findViewById(R.id.order_state);
        product_name = (TextView) findViewById(R.id.product_name);
        product_color = (TextView) findViewById(R.id.product_color);
        product_cima = (TextView) findViewById(R.id.product_cima);
        product_num = (TextView) findViewById(R.id.product_num);

        linBtns = (LinearLayout) findViewById(R.id.lin_btns);
        linOk = (LinearLayout) findViewById(R.id.lin_accept);
        linRefuse = (LinearLayout) findViewById(R.id.lin_refuse);
        linReceived = (LinearLayout) findViewById(R.id.lin_received);
        linExpre = (LinearLayout) findViewById(R.id.lin_view_expre);
        btnExpre = (Button) findViewById(R.id.btn_view_expre);
        btnOk = (Button) findViewById(R.id.btn_accept);
        btnRefuse = (Button) findViewById(R.id.btn_refuse);
        btnReceived = (Button) findViewById(R.id.btn_received);

        btnOk.setOnClickListener(this);
        btnReceived.setOnClickListener(this);
        btnExpre.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);

        shape.setVisibility(View.GONE);// 隐藏掉自定义形状布局
        if (order.getItemName() != null) {
            product_name.setText(order.getItemName());
        }
        current = order.getItem_thumb();
        if (current != null && !current.toString().equals("")
                && current.toString().lastIndexOf(".") > current.toString()
                .lastIndexOf("img.s.example") + "img.s.example".length()) {
            bitmapUtils.display(imgHead, current);
        } else {
            imgHead.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.defaultcovers));
        }

        current = order.getStatus();
        if (current != null) {
            order_state.setText(current.toString());
        }

        current = order.getItem_price();
        if (current != null) {
            product_price.setText("价格:￥" + current.toString());
        }

        current = order.getOrder_type();
        // order_type must not be null, since equals is called on it directly. Types "1" and "2"
        // hide the fen marker.
        if (current.equals("1") || current.equals("2")) {
            fen.setVisibility(View.GONE);
        } else {
            fen.setVisibility(View.VISIBLE);
        }

        current = order.getItemCatalog();
        if (current != null) {
            product_color.setText("颜色分类：" + current.toString());
        } else {
            product_color.setText("颜色分类：无");
        }

        current = order.getItem_num();
        if (current != null) {
            product_num.setText("数量：" + current.toString());
        }

        current = order.getOrdersn();
        if (current != null) {
            order_id.setText("订单编号：" + current.toString());
        }

        current = order.getTime();
        if (current != null) {
            // The time must be a decimal long, or parseLong throws NumberFormatException.
            current = DateUtils.formatData("yyyy-MM-dd HH:mm:ss",
                    Long.parseLong(current.toString()));
            order_time.setText("下单时间：" + current.toString());
        }
        btnExpre = (Button) findViewById(R.id.btn_view_expre);
        btnOk = (Button) findViewById(R.id.btn_accept);
        btnRefuse = (Button) findViewById(R.id.btn_refuse);

        mGrid = (GridView) findViewById(R.id.grid_pic);

        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtReason = (TextView) findViewById(R.id.txt_reason);
        txtType = (TextView) findViewById(R.id.txt_type);

        mAdapter = new GridAdapter(mContext);

        mGrid.setAdapter(mAdapter);

        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(mContext, RuntPhotoActivity.class);
                intent.putExtra("ID", position);
                intent.putExtra("isExpre", true);
                startActivity(intent);
            }
        });

        showProgressDialog(getResources().getString(R.string.loading_data));
        // The request runs off the UI thread. The reply is passed to handleResult with FILL_DATA,
        // and mHandler's FILL_DATA branch casts it to a Map for fillDataToView.
        new Thread() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("orderId", orderId);

                Map<String, Object> result = RuntHTTPApi
                        .toReApi("g=AppInterface&m=Order&a=getAfterService", params);

                handleResult(result, FILL_DATA, null, mHandler);

            }

            ;
        }.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_accept:
			/*
			 * 处理采纳申请
			 */
                showProgressDialog(getResources().getString(
                        R.string.loading_data));
                new Thread() {
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", token);
                        params.put("orderId", orderId);
                        // dealResult "1" accepts the request; refusal sends "2" to the same
                        // endpoint.
                        params.put("dealResult", "1");

                        Map<String, Object> result = RuntHTTPApi.toReApi(
                                "g=AppInterface&m=Order&a=dealAfterService", params);

                        handleResult(result, ACCEPT_AFTER, null, mHandler);

                    }

                    ;
                }.start();

                break;

            case R.id.btn_refuse:
			/*
			 * 处理拒绝申请
			 */
                showProgressDialog(getResources().getString(
                        R.string.loading_data));
                new Thread() {
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", token);
                        params.put("orderId", orderId);
                        params.put("dealResult", "2");

                        Map<String, Object> result = RuntHTTPApi.toReApi(
                                "g=AppInterface&m=Order&a=dealAfterService", params);

                        // Refuse and confirm-receipt both reuse ACCEPT_AFTER, so each ends with
                        // the same finish and "提交成功" toast.
                        handleResult(result, ACCEPT_AFTER, null, mHandler);

                    }

                    ;
                }.start();

                break;

            case R.id.btn_received:
			/*
			 * 处理确认收货申请
			 */
                // 显示一个加载框
                showProgressDialog(getResources().getString(
                        R.string.loading_data));

                // 另开一个线程进行网络请求操作
                new Thread() {
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", token);
                        params.put("orderId", orderId);

                        Map<String, Object> result = RuntHTTPApi.toReApi(
                                "g=AppInterface&m=Order&a=receiveCancelCarriage", params);

                        handleResult(result, ACCEPT_AFTER, null, mHandler);
                    }
                }.start();

                break;

            case R.id.btn_view_expre:
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                try {
                    intent.putExtra("title", "物流详情");
                    // A null afterData (data not yet loaded) or a missing key throws. The catch
                    // then opens RuntBuildingActivity, as an empty value does.
                    if (afterData.get(AFTER_EXPRESS).toString().equals("")) {
                        intent.setClass(mContext, RuntBuildingActivity.class);
                    }
                    intent.putExtra("url", afterData.get(AFTER_EXPRESS).toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    intent.setClass(mContext, RuntBuildingActivity.class);
                }

                startActivity(intent);

                break;
        }
    }

    /**
     * cancelType=1为退货加退款
     * <p/>
     * 其他为只退款
     */
    private void fillDataToView(Map<String, Object> data) {
        afterData = data;

        // The reply must contain price, reason, cancelType, cancel_status and image; a missing key
        // throws on toString().
        txtPrice.setText(data.get("price").toString());
        txtReason.setText(data.get("reason").toString());
        String type = data.get("cancelType").toString();
        String cancel_status = data.get("cancel_status").toString();
        if (type.equals("1")) {// 退货加退款
            txtType.setText("退货加退款");
            // Only return-plus-refund replies need a numeric dealResult; a missing or non-numeric
            // value throws here.
            int afterType = Integer.parseInt(data.get("dealResult").toString());
            // Each case changes only the rows it names; other rows keep their earlier visibility.
            // 0 shows accept/refuse, 2 shows the button bar without accept/refuse, and 1, 3 and 4
            // hide the bar. Any other value changes nothing.
            switch (afterType) {
                case 0:
                    linBtns.setVisibility(View.VISIBLE);
                    linExpre.setVisibility(View.GONE);
                    linReceived.setVisibility(View.GONE);
                    break;

                case 1:
                    linBtns.setVisibility(View.GONE);
                    linReceived.setVisibility(View.GONE);
                    break;

                case 2:
                    linBtns.setVisibility(View.VISIBLE);
                    linRefuse.setVisibility(View.GONE);
                    linOk.setVisibility(View.GONE);
                    break;

                case 3:
                    linBtns.setVisibility(View.GONE);
                    break;

                case 4:
                    linBtns.setVisibility(View.GONE);
                    break;

            }

        } else {// 只退款
            txtType.setText("只退款");

            // For refund-only orders, accept/refuse are offered only while cancel_status is "0".
            if (cancel_status.equals("0")) {
                linBtns.setVisibility(View.VISIBLE);
                linExpre.setVisibility(View.GONE);
                linReceived.setVisibility(View.GONE);
            } else {
                linBtns.setVisibility(View.GONE);
            }

        }
        // 请求网络获取图片，先清空上次加载的图片
        RuntBimp.drr.clear();
        RuntBimp.bmp.clear();
        RuntBimp.filsImgs.clear();
        RuntBimp.max = 0;
        showProgressDialog(getResources().getString(R.string.loading_data));
        new Thread() {
            public void run() {
                String imageValue = data.get("image").toString();
                // Images are fetched only when the value contains "[" and a '/', so an empty array
                // loads nothing. Each entry must contain both '/' and '.', or substring throws and
                // the thread dies before DATA_CHAGED is sent.
                if (imageValue.indexOf("[") > -1 && imageValue.indexOf('/') > 0) {
                    // Example: ["http:\/\/h\/a.jpg","http:\/\/h\/b.jpg"] has the text up to "["
                    // dropped and all "]" and quotes removed, then is split on commas into two
                    // URLs. Backslashes are stripped only when fetching.
                    String[] urls = imageValue
                            .substring(imageValue.indexOf("[") + 1)
                            .replaceAll("]", "").replaceAll("\"", "").split("\\,");

                    for (String url : urls) {
                        // This keeps the leading slash: for ".../a.jpg" the name is "/a".
                        String fileName = url.substring(url.lastIndexOf("/"),
                                url.lastIndexOf("."));

                        System.out.println(url + " "
                                + url.replaceAll("\\\\", ""));
                        // 网络获取图片
                        Bitmap bitmap = RuntToolBitmap
                                .getBitmapFromUrl(url.replaceAll("\\\\", ""));

                        // 保存图片到本地
                        File file = RuntFileUtils.saveBitmap(bitmap, fileName);

                        // The three RuntBimp lists are appended in step, so an index means the
                        // same image in each. Setting max to drr's size marks every path as
                        // already decoded, so loading() has nothing pending.
                        RuntBimp.filsImgs.add(file);
                        RuntBimp.bmp.add(bitmap);
                        RuntBimp.drr.add(file.getPath());
                        RuntBimp.max = RuntBimp.drr.size();

                    }
                }
                // This is sent even when no image was found, so the handler still hides the
                // progress dialog and the grid.
                mHandler.sendEmptyMessage(DATA_CHAGED);
            }

        }.start();

    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is hidden for every message before dispatch, including codes no case
            // matches.
            hideProgressDialog();
            switch (msg.what) {
                case FILL_DATA:
                    fillDataToView((Map<String, Object>) msg.obj);
                    break;

                case ACCEPT_AFTER:
                    finish();
                    Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();

                    break;

                case DATA_CHAGED:
                    // The grid is hidden when no image paths were collected.
                    if (RuntBimp.drr.size() == 0) {
                        mGrid.setVisibility(View.GONE);
                    } else {
                        mGrid.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();

                    break;

            }
        }
    };
    /**
     * This is scratch state shared by the field-by-field binding in initComponent; each step
     * overwrites it.
     */
    private String current = "";

    /**
     * Rows come from the static RuntBimp.bmp list rather than from data held by the adapter.
     */
    class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public class ViewHolder {
            public ImageView image;
        }

        GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        public void update() {
            loading();
        }

        public int getCount() {
            // The row count follows bmp, which fillDataToView and loading() fill and onDestroy
            // and each new load clear.
            return RuntBimp.bmp.size();
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        private int selectedPosition = -1;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_after_img_layout,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // This guards against rows requested after bmp has shrunk.
            if (position < RuntBimp.bmp.size()) {

                // The bitmap is cropped to a 100-pixel centre square, then rounded, and set as the
                // background.
                holder.image.setBackgroundDrawable(new BitmapDrawable(
                                RuntToolBitmap.toRoundCorner(
                                        RuntToolBitmap.centerSquareScaleBitmap(RuntBimp.bmp.get(position), 100))
                        )
                );
            }

            return convertView;
        }

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        // Paths at index max and beyond are still undecoded. Each pass decodes
                        // one, appends it to bmp and filsImgs, and moves max forward, until max
                        // equals drr's size.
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
                                // For "/x/a.jpg" the saved name is "a", with no slash.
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
                            }

                        }
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The RuntBimp lists are static and are cleared here and before each load. Resetting max
        // to 0 keeps it equal to the emptied drr, so the next screen starts with no images.
        RuntBimp.drr.clear();
        RuntBimp.bmp.clear();
        RuntBimp.filsImgs.clear();
        RuntBimp.max = 0;
    }

}
