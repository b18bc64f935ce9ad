/*
 * Lets the shop withdraw its income to a bank account. On creation, a background thread fetches
 * the bank details and the withdrawable amount. It stores the amount in tixian and posts the view
 * updates to a main-thread handler, and the "withdraw all" link later copies that stored amount
 * into the input. Pressing apply checks the amount and password, requires the parsed amount to
 * reach 2.0, and sends the request from another thread. On success it opens the income details
 * screen, posts a close event through EventBus and finishes; failures are shown as toasts.
 */
package com.callelio.store.activites;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.eventbus.Event;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.LogUtils;
import com.callelio.store.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class IncomeTiXianActivity extends BaseActivity {

    /**
     * Withdrawable amount exactly as the server returned it. It stays null until the bank-info
     * request succeeds, so "withdraw all" has nothing to copy before then.
     */
    private String tixian;
    @ViewInject(R.id.tixian_bank)
    private TextView tixianBank;
    @ViewInject(R.id.tixian_bankNo)
    private TextView tixianBankNo;
    @ViewInject(R.id.tixian_user_name)
    private TextView tixianUser_name;
    @ViewInject(R.id.income_tixian_show_money)
    private TextView incomeTixian_show_money;
    @ViewInject(R.id.income_tixian_money_all)
    private TextView incomeTixian_money_all;
    @ViewInject(R.id.apply_tixian)
    private Button applyTixian;
    /**
     * Built fresh on each apply and read by the withdrawal thread; the bank-info request uses its
     * own local map instead.
     */
    private Map<String, String> params;
    private RuntCustomProgressDialog dialog;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * worker threads run on the UI thread.
     */
    private Handler mHandler = new Handler();

    @ViewInject(R.id.et_income_tixian_money)
    private EditText etTixian_money;
    @ViewInject(R.id.tixian_password)
    private EditText tixianPassword;
    private ImageView titleQuestionMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_ti_xian);
        setTitleBar(103);
        // Fields marked with ViewInject are only filled by this call, so it must run before
        // initData uses them.
        ViewUtils.inject(this);
        // The question-mark icon sits inside the included title layout, hence the nested lookup.
        titleQuestionMark = (ImageView) findViewById(R.id.income_tixian_title).findViewById(R.id.iv_title_question_mark);
        titleQuestionMark.setVisibility(View.VISIBLE);
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", GzwUtils.getToken(mContext));
        new Thread() {
            @Override
            public void run() {
                // Gives this thread a Looper so the Toasts below can be shown from it. The later
                // quitSafely-then-loop pair lets queued work run before the thread ends.
                Looper.prepare();
                //请求后台银行信息
                String bankInfor = GzwHttpUtils.submitPostData("https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getShopBankInfo",
                        params, "utf-8");
                if (bankInfor.startsWith("{")) {
                    final List<Map<String, Object>> data = GzwParse.getBankInforParse(bankInfor);
                    int result = (int) data.get(0).get("result");
                    String msg = (String) data.get(0).get("msg");
                    if (result == 1) {
                        // Written on the worker thread and read later by the "withdraw all" click.
                        tixian = (String) data.get(0).get("totalWithdrawal");
                        //显示数据
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //显示账户可提现金额
                                incomeTixian_show_money.setText("可提现金额：" + tixian + " 元");
                                //显示银行信息
                                tixianBank.setText((String) data.get(0).get("bank"));
                                tixianUser_name.setText((String) data.get(0).get("bankUser"));
                                tixianBankNo.setText((String) data.get(0).get("bankCard"));
                            }
                        });
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();

        //申请提现
        applyTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTXPort();
            }
        });

        //全部提现
        incomeTixian_money_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fills the input with the full stored amount: a stored "156.80" becomes
                        // the text that will be submitted.
                        etTixian_money.setText(tixian);
                    }
                });
            }
        });

        //提现帮助
        titleQuestionMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHintAlert();
            }
        });
    }

    /**
     * show() is called first because it installs the alert's own layout, which setContentView then
     * replaces with the hint layout.
     */
    private void showHintAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_income_hint);
        Button ok = (Button) window.findViewById(R.id.btn_income_hint);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Rejects an empty amount first, then an empty password, each with its own toast. The bank
     * card number is read from the displayed text, so it is whatever the bank-info request filled
     * in.
     */
    public void applyTXPort() {
        String tx_password = tixianPassword.getText().toString();
        String money = etTixian_money.getText().toString();
        String bank_no = tixianBankNo.getText().toString();
        if (money.equals("")) {
            Toast.makeText(mContext, "请输入提现金额!", Toast.LENGTH_LONG).show();
        } else if (tx_password.equals("")) {
            Toast.makeText(mContext, "请输入提现密码!", Toast.LENGTH_LONG).show();
        } else {
            // Parsed only for the minimum check; the raw typed string, not this value, is what
            // gets sent as money.
            double compare_money = GzwUtils.parseMoney(money);
            params = new HashMap<String, String>();
            params.put("token", GzwUtils.getToken(mContext));
            params.put("bankPass", tx_password);
            params.put("money", money);
            params.put("bankCard", bank_no);
            dialog = new RuntCustomProgressDialog(mContext);
            dialog.setMessage("正在提取中···");
            dialog.show();
            if (tx_password.equals("") || money.equals("")) {
                dialog.dismiss();
                ToastUtils.show(mContext, "您可能忘记输入某一项", Toast.LENGTH_SHORT);
            } else {
                // The minimum withdrawal is 2.0. An amount that parses to 1.5 is refused locally
                // with a toast, while 2 or more goes to the server.
                if (compare_money >= 2.0) {
                    new Thread() {
                        @Override
                        public void run() {
                            String get_money = GzwHttpUtils.submitPostData("https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankWithdrawal",
                                    params, "utf-8");
                            LogUtils.logi("提现get_money", get_money);
                            // Prepared after the POST returns so the toasts below can be shown
                            // from this thread.
                            Looper.prepare();
                            if (get_money.startsWith("{")) {
                                dialog.dismiss();
                                List<Map<String, Object>> data = GzwParse.parse(get_money);
                                // Defaults for a reply that fails to parse: result stays 0, so the
                                // failure branch runs.
                                int result = 0;
                                String msg = null;
                                if (data != null) {
                                    result = (int) data.get(0).get("result");
                                    msg = (String) data.get(0).get("msg");
                                }
                                // On success the details screen opens, subscribers receive
                                // Event.CloseIncomeEvent, and this screen finishes.
                                if (result == 1) {
                                    Intent intent = new Intent(mContext, IncomeDetailsActivity.class);
                                    intent.putExtra("title", "我的收入");
                                    startActivity(intent);
                                    ToastUtils.show(mContext, "提现申请成功");
                                    EventBus.getDefault().post(new Event.CloseIncomeEvent());
                                    finish();
                                } else {
                                    ToastUtils.show(mContext, msg);
                                }
                            } else {
                                dialog.dismiss();
                                ToastUtils.show(mContext, "请检查网络连接···");
                            }
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    }.start();
                } else {
                    dialog.dismiss();
                    ToastUtils.show(mContext, "提现金额不能少于2元");
                }
            }
        }

    }
}
