/*
 * Income entry screen. Picking the individual or corporate row first asks the server whether a
 * withdrawal password is set, then whether the matching account is filled in, and opens either the
 * income details or the account form. Each check runs a blocking POST on a new thread, prepares a
 * Looper on that thread, parses the reply with GzwParse and moves to the UI thread for dialogs and
 * navigation. checkSetPwd always runs first and calls isSet with one of two account-check paths
 * chosen by its tag.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.GzwIncomeDialog;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class IncomeActivity extends BaseActivity {

    @ViewInject(R.id.rl_account_ndividual)
    private RelativeLayout accountNdividual;
    @ViewInject(R.id.rl_account_corporate)
    private RelativeLayout accountCorporate;
    /**
     * Written only by the default branch of isSet; the other branches use local variables of the
     * same name.
     */
    private int is_wdps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_income);
        ViewUtils.inject(this);
        setTitleBar(100);
        // Each row gets its own listener instance, and both route through checkSetPwd: 1 for the
        // individual row, 0 for the corporate row.
        accountCorporate.setOnClickListener(new IncomeClickListener());
        accountNdividual.setOnClickListener(new IncomeClickListener());
    }

    class IncomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_account_ndividual:
                    checkSetPwd(1);
                    break;
                case R.id.rl_account_corporate:
                    checkSetPwd(0);
                    break;
            }
        }
    }

    /**
     * 检查是已经设置过提现密码
     */
    public void checkSetPwd(final int tag) {
        // The token and a submit flag of "1" are the only parameters sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", GzwUtils.getToken(mContext));
        params.put("submit", "1");
        final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(this);
        dialog.setMessage("正在加载数据···");
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                // Runs on a worker thread because the POST blocks until the reply arrives as a
                // plain string.
                String isSet_data = GzwHttpUtils.submitPostData("https://shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=isSetPasswd", params,
                        "utf-8");
                Looper.prepare();
                // A reply that does not start with "{" is treated as a network failure. On both
                // paths the progress dialog is dismissed before any toast.
                if (isSet_data.startsWith("{")) {
                    dialog.dismiss();
                    List<Map<String, Object>> data = GzwParse.passwordParse(isSet_data);
                    // result stays 0 when parsing gives null, which sends control to the message
                    // branch; msg is then null and no toast is shown.
                    int result = 0;
                    String msg = null;
                    if (data != null) {
                        result = (Integer) data.get(0).get("result");
                        msg = (String) data.get(0).get("msg");
                    }
                    if (result == 1) {
                        // When is_wdps is 0, the GzwIncomeDialog is shown and no account check
                        // runs; any other value continues to isSet.
                        int is_wdps = (Integer) data.get(0).get("is_wdps");
                        if (is_wdps == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new GzwIncomeDialog(IncomeActivity.this, R.style.gzwDialogTheme).show();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // tag 0 (corporate row) checks the company account, and any
                                    // other tag (individual row) checks the bank account. isSet is
                                    // called here on the UI thread, so its progress dialog is
                                    // created there.
                                    if (tag == 0) {
                                        isSet("https://shop-api.example/weshop/index.php?g=AppInterface&m=Income&a=isSetCompanyAccount");
                                    } else {
                                        isSet("https://shop-api.example/weshop/index.php?g=AppInterface&m=Income&a=isSetBankAccount");
                                    }
                                }
                            });
                        }
                    } else {
                        if (msg != null) {
                            ToastUtils.show(IncomeActivity.this, msg);
                        }
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.show(IncomeActivity.this, "请检查网络连接···");
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * 检查是否设置
     */
    public void isSet(final String path) {

        // Sends the same parameters as checkSetPwd but to the given path; the reply handling below
        // is chosen by comparing that path string with known endpoints.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", GzwUtils.getToken(mContext));
        params.put("submit", "1");
        final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(this);
        dialog.setMessage("正在加载数据···");
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                String isSet_data = GzwHttpUtils.submitPostData(path, params, "utf-8");
                Looper.prepare();
                if (isSet_data.startsWith("{")) {
                    dialog.dismiss();
                    List<Map<String, Object>> data = GzwParse.passwordParse(isSet_data);
                    int result = 0;
                    String msg = null;
                    if (data != null) {
                        result = (Integer) data.get(0).get("result");
                        msg = (String) data.get(0).get("msg");
                    }
                    // Matches on the exact path string. Only the bank-account and company-account
                    // paths arrive from checkSetPwd, and the company-account path has no case of
                    // its own, so it falls into default.
                    switch (path) {
                        case "https://shop-api.example/weshop/index.php?g=AppInterface&m=Shop&a=isSetPasswd":
                            // Mirrors the password check in checkSetPwd: is_wdps 0 shows the
                            // GzwIncomeDialog, and any other value does nothing.
                            if (result == 1) {
                                int is_wdps = (Integer) data.get(0).get("is_wdps");
                                if (is_wdps == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GzwIncomeDialog dialog = new GzwIncomeDialog(IncomeActivity.this,
                                                    R.style.gzwDialogTheme);
                                            dialog.show();
                                        }
                                    });
                                }
                            } else {
                                Toast.makeText(IncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "https://shop-api.example/weshop/index.php?g=AppInterface&m=Income&a=isSetBankAccount":
                            // For the bank-account path, is_wdps 1 opens the income details and
                            // any other value opens the account form; both carry bank_type "1".
                            if (result == 1) {
                                int is_wdps = (Integer) data.get(0).get("is_wdps");
                                if (is_wdps == 1) {
                                    Intent intent = new Intent(IncomeActivity.this, IncomeDetailsActivity.class);
                                    intent.putExtra("title", TITLE_MYINCOME);
                                    intent.putExtra("bank_type", "1");
                                    IncomeActivity.this.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(IncomeActivity.this, AccountActivity.class);
                                    intent.putExtra("title", FILL_INFORMATION);
                                    intent.putExtra("bank_type", "1");
                                    IncomeActivity.this.startActivity(intent);
                                }
                            } else {
                                Toast.makeText(IncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            // Handles the company-account path: is_wdps 1 opens the income details
                            // without a bank_type extra, so that screen reads null; otherwise the
                            // account form opens with bank_type "2".
                            if (result == 1) {
                                is_wdps = (Integer) data.get(0).get("is_wdps");
                                if (is_wdps == 1) {
                                    Intent intent = new Intent(IncomeActivity.this, IncomeDetailsActivity.class);
                                    intent.putExtra("title", TITLE_MYINCOME);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(IncomeActivity.this, AccountActivity.class);
                                    intent.putExtra("title", FILL_INFORMATION);
                                    intent.putExtra("bank_type", "2");
                                    startActivity(intent);
                                }
                            } else {
                                ToastUtils.show(IncomeActivity.this, msg);
                            }
                            break;
                    }

                } else {
                    dialog.dismiss();
                    ToastUtils.show(IncomeActivity.this, "请检查网络连接···");
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
