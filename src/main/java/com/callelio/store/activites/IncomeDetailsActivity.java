/*
 * Shows the user's income summary. initData posts the token to the myIncomePage API on a worker
 * thread; on success, a Runnable posted to mHandler fills four amount views from the reply's data
 * map. Four rows lead to the bank-card settings, withdrawal, withdrawn and total-income screens.
 * The bank_type extra received from the caller is kept in a field and forwarded to the bank-card
 * screen.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.tool.RuntHTTPApi;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class IncomeDetailsActivity extends BaseActivity {

    @ViewInject(R.id.all_income)
    private TextView allIncome;// 收入金额
    @ViewInject(R.id.accumulative_money)
    private TextView accumulativeMoney; // 累计金额
    @ViewInject(R.id.ketixian)
    private TextView keTixian; // 当前可提现金额
    @ViewInject(R.id.tixianzhong)
    private TextView tiXianzhong; // 提现中的金额
    @ViewInject(R.id.rl_bank_card)
    private RelativeLayout incomeBank_card;
    @ViewInject(R.id.rl_ketixian)
    private RelativeLayout incomeKetixian;
    @ViewInject(R.id.rl_income_yitixian)
    private RelativeLayout incomeYitixian;
    @ViewInject(R.id.income_details_all)
    private RelativeLayout incomeDetails_all;
    /**
     * Copied from the launching intent in initData. It is null when the caller sent no bank_type,
     * and the bank-card screen then shows the company-account label.
     */
    private String bank_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_details);
        setTitleBar(100);
        ViewUtils.inject(this);
        // initData only starts the request; the views are filled later, when the reply is posted
        // back.
        initData();
        incomeDetails_all.setOnClickListener(this);
        incomeYitixian.setOnClickListener(this);
        incomeKetixian.setOnClickListener(this);
        incomeBank_card.setOnClickListener(this);
        View view = findViewById(R.id.income_details_title);
        view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IncomeDetailsActivity.this.finish();
            }
        });
    }

    /**
     * Created during construction, before onCreate runs, so it is bound to the main thread's
     * Looper, and Runnables posted from the worker thread update views there.
     */
    private Handler mHandler = new Handler();

    /**
     * 请求网络数据
     */
    public void initData() {
        Intent intent = getIntent();
        bank_type = intent.getStringExtra("bank_type");
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", GzwUtils.getToken(mContext));
        final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(this);
        dialog.setMessage("正在加载数据···");
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                // toReApi returns the reply as a map, or null, which is treated as a network
                // failure.
                Map<String, Object> resultData = RuntHTTPApi.toReApi("g=AppInterface&m=MyIncome&a=myIncomePage", params);
                Looper.prepare();
                if (resultData != null) {
                    dialog.dismiss();
                    // result is read through toString, so it parses whether the map holds a number
                    // or a string.
                    final int result = Integer.parseInt(resultData.get("result").toString());
                    String msg = (String) resultData.get("msg");
                    if (result == 1) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Inside the posted Runnable, the nested "data" map supplies
                                // totalIncome, totalWithdrawal, withdrawal and totalOutcome1 for
                                // the four views.
                                Map<String, Object> data = (Map) resultData.get("data");
                                String total = data.get("totalIncome").toString();
                                String leiji = data.get("totalWithdrawal").toString();
                                String ketixian = data.get("withdrawal").toString();
                                String sqing = data.get("totalOutcome1").toString();
                                // Values longer than 12 characters are cut to 12 plus "...":
                                // "1234567890.123" (14 characters) becomes "1234567890.1...". The
                                // fourth amount is shown untruncated, and only the total income
                                // gets the yen sign.
                                if (total.length() > 12) {
                                    total = total.substring(0, 12) + "...";
                                }
                                allIncome.setText("\u00A5" + total);
                                if (leiji.length() > 12) {
                                    leiji = leiji.substring(0, 12) + "...";
                                }
                                accumulativeMoney.setText(leiji);
                                if (ketixian.length() > 12) {
                                    ketixian = ketixian.substring(0, 12) + "...";
                                }
                                keTixian.setText(ketixian);
                                tiXianzhong.setText(sqing);
                            }
                        });
                    } else {
                        // A result other than 1 shows the server's msg as a toast from the worker
                        // thread.
                        ToastUtils.show(IncomeDetailsActivity.this, msg);
                    }

                } else {
                    dialog.dismiss();
                    ToastUtils.show(IncomeDetailsActivity.this, "请检查网络连接···");
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_bank_card:
                Intent intent3 = new Intent(this, IncomeAccount2Activity.class);
                intent3.putExtra("title", "银行卡设置");
                // Forwards the account kind so the bank-card screen can choose its label and the
                // type sent when the account is reset.
                intent3.putExtra("bank_type", bank_type);
                startActivity(intent3);
                break;
            case R.id.rl_ketixian:
                Intent intent2 = new Intent(this, IncomeTiXianActivity.class);
                intent2.putExtra("title", "提现");
                startActivity(intent2);
                break;
            case R.id.rl_income_yitixian:
                Intent intent1 = new Intent(this, GzwIncomeDepositActivity.class);
                intent1.putExtra("title", "已提现");
                startActivity(intent1);
                break;

            case R.id.income_details_all:
                Intent intent = new Intent(this, GzwIncomeRecordActivity.class);
                intent.putExtra("title", "总收入");
                startActivity(intent);
                break;
        }
    }
}
