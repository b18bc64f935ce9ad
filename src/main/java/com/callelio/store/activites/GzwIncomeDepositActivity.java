/*
 * Shows the user's withdrawal records and withdrawable total. onCreate loads them with only the
 * login token, and the title-bar search button opens an inner dialog whose date buttons set a
 * range and resend the same request with startTime and endTime. depositPort sends the POST from a
 * new worker thread and parses the reply there. It hands every view change to the handler, so the
 * changes run on the thread that built the activity. The progress dialog is created once in
 * onCreate and reused by every later search, so depositPort relies on onCreate having built it.
 */
package com.callelio.store.activites;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.adapter.GzwIncomeDepositAdapter;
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
 * 提现记录
 */
public class GzwIncomeDepositActivity extends BaseActivity {

    private ListView income_deposit_lv;// 提现记录列表
    private GzwIncomeDepositAdapter depositAdapter;// 提现记录
    private TextView income_deposit_money;// 可提现金额
    private RelativeLayout deposit_nothing_layout;// 提现无记录
    private RelativeLayout deposit_layout;// 总提现布局

    /**
     * Replaced with a new map on each search; depositPort reads its own final parameter, so
     * reassigning this field does not alter a request already started.
     */
    private Map<String, String> params;// 传递的参数
    private RuntCustomProgressDialog dialog;// 数据加载过程进度条
    private GzwTiXianRecordDialog tixianRecordDialog;// 提现记录弹出框
    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * that thread's Looper and each Runnable posted from the worker thread runs there, where views
     * may be touched.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.gzw_income_deposit);
        // 106 is the value setTitleBar below switches on to show and wire the search button.
        setTitleBar(106);
        income_deposit_lv = (ListView) findViewById(R.id.income_deposit_lv);
        income_deposit_money = (TextView) findViewById(R.id.income_deposit_money);
        deposit_nothing_layout = (RelativeLayout) findViewById(R.id.deposit_nothing_layout);
        deposit_layout = (RelativeLayout) findViewById(R.id.deposit_layout);
        params = new HashMap<String, String>();
        params.put("token", GzwUtils.getToken(mContext));// 获取标志，判断登录
        // The progress dialog has to exist before depositPort runs, since that method shows it
        // first and the worker thread dismisses it.
        dialog = new RuntCustomProgressDialog(mContext);
        dialog.setMessage("正在加载数据···");
        // The first load sends only the token, with no startTime or endTime keys.
        depositPort(params);
    }

    // 设置相应标题的titlebar
    protected void setTitleBar(int showRight) {
        super.setTitleBar(showRight);
        // Only 106 is handled; any other value leaves the search button as the base class set it.
        switch (showRight) {
            case 106:
                searchBtn.setVisibility(View.VISIBLE);
                searchBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // A new dialog is built on each click, and the field keeps the latest one,
                        // which that dialog's search button dismisses through this field.
                        tixianRecordDialog = new GzwTiXianRecordDialog(mContext, R.style.dialog);
                        tixianRecordDialog.show();
                    }
                });
                break;
        }
    }

    // 日期选择器
    private void showDialog(Button button) {
        // The button itself is handed to the time dialog; the search handler later reads the range
        // back from the text of these same buttons.
        GzwTimeDialog timedialog = new GzwTimeDialog(mContext, R.style.TextTheme, button);
        timedialog.show();
    }

    // 提现记录
    public void depositPort(final Map<String, String> params) {
        dialog.show();
        new Thread() {
            public void run() {
                String deposit_data = GzwHttpUtils.submitPostData(
                        "https://www.store.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawalList",
                        params, "utf-8");
                // Toasts made on this worker thread need a Looper on it. Looper.loop() at the end
                // runs that queue and, the looper being quit, returns once it is done.
                Looper.prepare();
                // Only a body starting with '{' is parsed as a reply; anything else, including an
                // empty string, goes to the connection-error branch.
                if (deposit_data.startsWith("{")) {
                    dialog.dismiss();
                    // The whole parsed list, first map included, goes to the adapter; that first
                    // map is also read for result, msg and total_money.
                    final List<Map<String, Object>> deposit_list = GzwParse.getDepositParse(deposit_data);
                    int result = (Integer) deposit_list.get(0).get("result");
                    String msg = (String) deposit_list.get(0).get("msg");
                    // Only result 1 shows the list and the total; any other code shows the empty
                    // layout, sets the amount to 0 and toasts the server's msg.
                    if (result == 1) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                income_deposit_lv.setVisibility(View.VISIBLE);
                                deposit_nothing_layout.setVisibility(View.GONE);
                                deposit_layout.setVisibility(View.VISIBLE);
                                depositAdapter = new GzwIncomeDepositAdapter(mContext, deposit_list);
                                income_deposit_lv.setAdapter(depositAdapter);
                                // The total comes from the first map and is shown as its toString
                                // text.
                                income_deposit_money.setText(deposit_list.get(0).get("total_money").toString());
                            }
                        });
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                income_deposit_lv.setVisibility(View.GONE);
                                deposit_nothing_layout.setVisibility(View.VISIBLE);
                                deposit_layout.setVisibility(View.GONE);
                                income_deposit_money.setText("0");
                            }
                        });
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a non-JSON body only the list and the empty layout are switched;
                    // deposit_layout and the amount keep whatever the last load set.
                    dialog.dismiss();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            income_deposit_lv.setVisibility(View.GONE);
                            deposit_nothing_layout.setVisibility(View.VISIBLE);
                        }
                    });
                    Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    // 提现记录弹出框
    public class GzwTiXianRecordDialog extends Dialog {

        private LinearLayout record_layout;// 记录布局
        private LinearLayout deal_layout;// 交易记录布局
        private LinearLayout tixian_layout;// 提现记录布局
        private Button startTime;// 开始时间
        private Button endTime;// 结束时间
        private Button sousuo;// 搜索按钮
        private String start;// 开始
        private String end;// 结束

        GzwTiXianRecordDialog(Context context, int theme) {
            super(context, theme);
            // The layout holds both the trade and the withdrawal fields; hiding deal_layout and
            // showing tixian_layout leaves only the date range for this screen.
            setContentView(R.layout.gzw_record_dialog);
            deal_layout = (LinearLayout) findViewById(R.id.deal_layout);
            tixian_layout = (LinearLayout) findViewById(R.id.tixian_layout);
            deal_layout.setVisibility(View.GONE);
            tixian_layout.setVisibility(View.VISIBLE);
            // 提现
            startTime = (Button) findViewById(R.id.record_et4);// 开始时间
            endTime = (Button) findViewById(R.id.record_et5);// 结束时间
            sousuo = (Button) findViewById(R.id.record_but);// 搜索按钮

            startTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showDialog(startTime);
                }
            });
            endTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showDialog(endTime);
                }
            });
            sousuo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    start = startTime.getText().toString();// 开始
                    end = endTime.getText().toString();// 结束
                    // A new map replaces the activity's params on each search, so the token is
                    // fetched again and no keys from an earlier search remain.
                    params = new HashMap<String, String>();
                    params.put("token", GzwUtils.getToken(mContext));// 获取标志，判断登录
                    params.put("startTime", start);
                    params.put("endTime", end);
                    // Both dates must be non-empty before a request is sent; for example, a start
                    // date with the end left blank gives the toast and no request.
                    if (!start.equals("") && start != null && !end.equals("") && end != null) {
                        depositPort(params);
                    } else {
                        Toast.makeText(mContext, "时间不能为空", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog closes in both cases, so after the empty-date toast the user
                    // reopens it from the search button.
                    tixianRecordDialog.dismiss();
                }
            });
        }
    }
}
