/*
 * Lists the user's income transactions. onCreate loads them with only the login token, and the
 * title-bar search button opens an inner dialog that adds start date, end date and order number to
 * the same request. recordPort sends the POST from a new worker thread and posts each view change
 * to the handler, so the changes run on the activity's thread. A result other than 1 shows the
 * empty layout without any toast. The dialog's search sends whatever the three fields hold, empty
 * or not.
 */
package com.callelio.store.activites;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callelio.store.adapter.GzwIncomeRecordAdapter;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.GzwTimeDialog;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收入交易记录
 */
public class GzwIncomeRecordActivity extends BaseActivity {

    private ListView income_details;// 交易记录列表
    private GzwIncomeRecordAdapter dealAdapter;// 交易记录
    private RelativeLayout record_nothing_layout;// 交易无记录

    private Map<String, String> params;// 传递的参数
    private RuntCustomProgressDialog dialog;// 数据加载过程进度条
    private GzwDealRecordDialog dealRecordDialog;// 交易记录弹出框
    /**
     * Set only by the dialog's search click and copied straight into params there.
     */
    private String start;// 开始
    private String end;// 结束
    private String orderId;// 订单ID
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.gzw_income_record);
        // 107 is the value setTitleBar below switches on to show and wire the search button.
        setTitleBar(107);
        income_details = (ListView) findViewById(R.id.income_details);
        record_nothing_layout = (RelativeLayout) findViewById(R.id.record_nothing_layout);
        params = new HashMap<String, String>();
        params.put("token", GzwUtils.getToken(mContext));// 获取标志，判断登录
        dialog = new RuntCustomProgressDialog(mContext);
        dialog.setMessage("正在加载数据···");
        recordPort(params);
    }

    // 设置标题栏
    protected void setTitleBar(int showRight) {
        super.setTitleBar(showRight);
        switch (showRight) {
            case 107:
                searchBtn.setVisibility(View.VISIBLE);
                searchBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Each click builds a new dialog; the field keeps the latest one so that
                        // dialog's search button can dismiss it.
                        dealRecordDialog = new GzwDealRecordDialog(mContext, R.style.dialog);
                        dealRecordDialog.show();
                    }
                });
                break;
        }
    }

    // 交易记录
    public void recordPort(final Map<String, String> params) {
        dialog.show();
        new Thread() {
            public void run() {
                String record_data = GzwHttpUtils.submitPostData(
                        "https://www.store.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankInoutList",
                        params, "utf-8");
                // A Looper is prepared so the toast below can be made on this worker thread;
                // quitSafely followed by loop at the end runs its queue and then returns, letting
                // the thread finish.
                Looper.prepare();
                // Only a body starting with '{' is parsed; anything else is treated as a lost
                // connection.
                if (record_data.startsWith("{")) {
                    dialog.dismiss();
                    final List<Map<String, Object>> deal_list = GzwParse.recordParse(record_data);
                    // result starts at 0, so a null parse result falls into the empty branch and
                    // is never indexed.
                    int result = 0;
                    if (deal_list != null) {
                        // The first map of the parsed list carries the result code; the whole
                        // list, that map included, goes to the adapter.
                        result = (Integer) deal_list.get(0).get("result");
                    }
                    if (result == 1) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                income_details.setVisibility(View.VISIBLE);
                                record_nothing_layout.setVisibility(View.GONE);
                                dealAdapter = new GzwIncomeRecordAdapter(mContext, deal_list);
                                income_details.setAdapter(dealAdapter);
                            }
                        });
                    } else {
                        // Any code other than 1 just shows the empty layout; no server message is
                        // shown here.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                income_details.setVisibility(View.GONE);
                                record_nothing_layout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    dialog.dismiss();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            income_details.setVisibility(View.GONE);
                            record_nothing_layout.setVisibility(View.VISIBLE);
                        }
                    });
                    Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    // 交易记录弹出框
    public class GzwDealRecordDialog extends Dialog {

        private Button startDateTime;// 起始时间
        private Button endDateTime;// 结束时间
        private EditText record_et1;// 编号

        GzwDealRecordDialog(final Context context, int theme) {
            super(context, theme);
            // Uses the same layout as the withdrawal dialog, but no section is hidden or shown
            // here, so what appears depends on the layout's own visibility.
            setContentView(R.layout.gzw_record_dialog);
            // 交易记录
            record_et1 = (EditText) findViewById(R.id.record_et1);// 编号
            startDateTime = (Button) findViewById(R.id.record_et2);// 起始时间
            endDateTime = (Button) findViewById(R.id.record_et3);// 结束时间

            startDateTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button itself is handed to the time dialog; the search click later reads
                    // the chosen range from these buttons' text.
                    GzwTimeDialog dialog = new GzwTimeDialog(context, R.style.TextTheme, startDateTime);
                    dialog.show();
                }
            });
            endDateTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GzwTimeDialog dialog = new GzwTimeDialog(context, R.style.TextTheme, endDateTime);
                    dialog.show();
                }
            });
            Button record_but = (Button) findViewById(R.id.record_but);// 搜索按钮
            record_but.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    start = startDateTime.getText().toString();// 开始
                    end = endDateTime.getText().toString();// 结束
                    orderId = record_et1.getText().toString(); // 订单号
                    // A new map replaces the activity's params, so each search carries a freshly
                    // fetched token and exactly these four keys.
                    params = new HashMap<String, String>();
                    params.put("token", GzwUtils.getToken(mContext));// 获取标志，判断登录
                    params.put("startTime", start);
                    params.put("endTime", end);
                    params.put("orderId", orderId);
                    // No field is checked first: empty dates or an empty order number are sent as
                    // empty strings.
                    recordPort(params);
                    // The dialog is dismissed after recordPort has started its thread, and by then
                    // the progress dialog is already showing.
                    dealRecordDialog.dismiss();
                }
            });
        }
    }
}
