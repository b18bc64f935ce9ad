/*
 * Shows the details of one income record. onCreate binds the views and reads a bankAccountId
 * extra, then detailsPort shows a progress dialog and starts a worker thread that posts that id
 * with the token. On a JSON reply with result 1, the thread hands the raw body to a handler bound
 * to its own looper. That handler hops to the UI thread to call initView, which parses the body
 * again and fills every view from the first parsed map. The thread and the handler hold the
 * activity only through weak references, so a closed activity just drops the reply.
 */
package com.callelio.store.activites;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收入明细详情页面
 *
 */
public class IncomeRecordDetailsActivity extends BaseActivity {


    private TextView record_recipients;
    private TextView record_address;
    private TextView record_contact;
    private TextView productName;
    private TextView num;
    private TextView price;
    private TextView total, real;
    private TextView order_state;
    private TextView order_id;
    private TextView pay_id;
    private TextView order_account;
    private TextView order_payment_time;
    private ImageView record_details_img;
    /**
     * Parsed reply. Only element 0 is read, and each field initView uses must be present, since
     * every value is turned into text with toString.
     */
    private List<Map<String, Object>> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gzw_record_details);
        setTitleBar(100);
        //收货人
        record_recipients = (TextView) findViewById(R.id.record_recipients);
        //收货地址
        record_address = (TextView) findViewById(R.id.record_address);
        //联系电话
        record_contact = (TextView) findViewById(R.id.record_contact);
        //订单状态
        order_state = (TextView) findViewById(R.id.order_state);
        //商品名称
        productName = (TextView) findViewById(R.id.productName);
        //商品数量
        num = (TextView) findViewById(R.id.num);
        //商品价格
        price = (TextView) findViewById(R.id.price);
        //总金额
        total = (TextView) findViewById(R.id.total);
        //实收入
        real = (TextView) findViewById(R.id.real);
        //订单id
        order_id = (TextView) findViewById(R.id.order_id);
        //支付id
        pay_id = (TextView) findViewById(R.id.pay_id);
        //会员账号
        order_account = (TextView) findViewById(R.id.order_account);
        //交易时间
        order_payment_time = (TextView) findViewById(R.id.order_payment_time);
        //商品图片
        record_details_img = (ImageView) findViewById(R.id.record_details_img);
        // Record key supplied by the launching screen; it goes into the request unchanged.
        String bankAccountId = getIntent().getStringExtra("bankAccountId");
        //请求数据
        detailsPort(bankAccountId);
    }

    public void detailsPort(String bankAccountId) {
        Map<String, String> params = new HashMap<String, String>();
        // The token and bankAccountId together form the whole POST body.
        params.put("token", GzwUtils.getToken(mContext));
        params.put("bankAccountId", bankAccountId);

        // The worker thread dismisses this dialog once the reply arrives, whatever its content.
        RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(mContext);
        dialog.setMessage("正在加载数据···");
        dialog.show();
        /**
         * 数据请求
         */
        new DetailThread(dialog, params, this).start();
    }

    /**
     * Runs on the UI thread via MyHandler. It parses the raw body a second time instead of reusing
     * the worker's list.
     */
    private void initView(String detail_data) {
        data = GzwParse.getRecordDetailsParse(detail_data);
        //收货人
        record_recipients.setText(data.get(0).get("receiveName").toString());
        //收货地址
        record_address.setText(data.get(0).get("receiveAddr").toString());
        //联系电话
        record_contact.setText(data.get(0).get("receivePhone").toString());
        //商品图片url
        String url = data.get(0).get("goods_url").toString();
        //判断url是否为空
        if (!TextUtils.isEmpty(url)) {
            mImageLoader.getBitmap(this, record_details_img, null, url,
                    0, false, false);
        } else {
            record_details_img.setImageResource(R.drawable.defaultcovers);
        }
        //商品名称
        productName.setText(data.get(0).get("itemName").toString());
        //商品价格
        price.setText("¥ " + data.get(0).get("itemPrice").toString());
        //商品数量
        num.setText("×" + data.get(0).get("itemNum").toString());
        //总金额
        total.setText("总收入(¥)：" + data.get(0).get("itemTotalPrice").toString());
        //订单id
        order_id.setText(data.get(0).get("orderId").toString());
        //订单类型
        pay_id.setText(data.get(0).get("orderType").toString());
        //会员账号
        order_account.setText(data.get(0).get("memberId").toString());
        //交易时间
        order_payment_time.setText(data.get(0).get("bankAccountTime").toString());
        //实收入
        real.setText("实收入(¥):" + data.get(0).get("money").toString());
        //交易号
        pay_id.setText(data.get(0).get("trade_id").toString());
        //订单状态
        order_state.setText("订单状态: " + data.get(0).get("orderState").toString());
    }

    /**
     * Runs the network call off the main thread. It prepares its own Looper so that Toasts and the
     * MyHandler it creates can be used from this thread.
     */
    private static class DetailThread extends Thread {
        private Map<String, String> params;
        private RuntCustomProgressDialog dialog;
        private WeakReference<Context> reference;

        DetailThread(RuntCustomProgressDialog progressDialog, Map<String, String> requestParams, Context context) {
            dialog = progressDialog;
            params = requestParams;
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void run() {
            super.run();
            // Blocks until the POST completes; the reply is checked as raw text before any
            // parsing.
            String details_data = GzwHttpUtils.submitPostData("https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankInoutDetail",
                    params, "utf-8");

            // Prepared before MyHandler is built, because a Handler created without a looper
            // argument binds to the current thread's Looper and fails if there is none.
            Looper.prepare();

            // A body starting with '{' counts as a JSON reply. Anything else, such as an error
            // page, is reported as a network problem.
            if (details_data.startsWith("{")) {
                dialog.dismiss();
                //返回成功数据
                List<Map<String, Object>> data = GzwParse.getRecordDetailsParse(details_data);
                // A result of 1 means success; any other value shows the server's msg instead.
                int result = (int) data.get(0).get("result");
                String msg = (String) data.get(0).get("msg");
                if (result == 1) {
                    // Null once the activity has been garbage collected; in that case the reply is
                    // dropped silently.
                    IncomeRecordDetailsActivity activity = (IncomeRecordDetailsActivity) reference.get();
                    if (activity != null) {
                        // This handler is bound to the worker's Looper, so handleMessage runs on
                        // this thread when loop() starts, not on the main thread.
                        MyHandler handler = new MyHandler(activity);
                        Bundle bundle = new Bundle();
                        bundle.putString("data", details_data);
                        Message message = new Message();
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } else {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                dialog.dismiss();
                Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
            }

            // Calling quitSafely before loop lets loop() deliver the messages already due,
            // including the one sent above, and then return so the thread can end.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    /**
     * Receives the raw reply on the worker thread and forwards it to the UI thread.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final IncomeRecordDetailsActivity activity = (IncomeRecordDetailsActivity) reference.get();
            if (activity != null && msg != null && msg.getData() != null) {
                final String details_data = (String) msg.getData().get("data");
                // Views may only be touched on the main thread, and this handler runs on the
                // worker's looper, hence the extra hop.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.initView(details_data);
                    }
                });
            }
        }
    }
}
