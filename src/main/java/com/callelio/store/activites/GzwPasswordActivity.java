/*
 * Lets the user set a withdrawal password. The submit button checks that both fields are filled
 * and equal, then posts the password with the login token from a new worker thread. A reply with
 * result 1 shows the server's message, opens MyIncomeActivity and closes this screen. Any other
 * result, or a body not starting with '{', only shows a toast. A new progress dialog is created
 * for each submission and is dismissed on the worker thread before the reply is acted on.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置提现密码
 */
public class GzwPasswordActivity extends BaseActivity {

    /**
     * Its value at submission time is used as the key of the extra set to "true" on the intent to
     * MyIncomeActivity.
     */
    public static String CHANGE_INTERFACE;
    private EditText password_et1;// 第一次密码
    private EditText password_et2;// 第二次密码
    private Button password_but;// 提交按钮
    private String tixian_password;// 提现密码
    private String c_password;// 确认密码

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.gzw_password);
        setTitleBar(100);
        password_et1 = (EditText) findViewById(R.id.password_et1);
        password_et2 = (EditText) findViewById(R.id.password_et2);
        password_but = (Button) findViewById(R.id.password_but);
        password_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tixian_password = password_et1.getText().toString();
                c_password = password_et2.getText().toString();
                // Both fields must be non-empty before equality is checked; for example, 1234 and
                // 1243 give the mismatch toast, while an empty second field gives the
                // enter-password toast.
                if (c_password != null && tixian_password != null && !c_password.equals("") && !tixian_password.equals("")) {
                    if (c_password.equals(tixian_password)) {
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("submit", "1");// 固定值
                        params.put("token", GzwUtils.getToken(mContext));// 获取标志，判断登录
                        params.put("bank_pass", tixian_password);// 提现密码
                        // A new progress dialog for each click, held in a final local so the
                        // worker thread can dismiss it.
                        final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(GzwPasswordActivity.this);
                        dialog.setMessage("正在保存中···");
                        dialog.show();
                        new Thread() {
                            public void run() {
                                String tixian_data = GzwHttpUtils.submitPostData(
                                        "https://www.store.example/weshop/index.php?g=AppInterface&m=Income&a=setBankPasswd",
                                        params, "utf-8");
                                // Toasts made on this worker thread need a Looper on it.
                                // Looper.loop() at the end then runs what is queued and returns.
                                Looper.prepare();
                                // Only a body starting with '{' is parsed; anything else counts as
                                // a connection problem.
                                if (tixian_data.startsWith("{")) {
                                    dialog.dismiss();
                                    List<Map<String, Object>> data = GzwParse.parse(tixian_data);
                                    // The first map of the parsed list carries result and msg; msg
                                    // is shown as the toast on both success and failure.
                                    int result = (Integer) data.get(0).get("result");
                                    String msg = (String) data.get(0).get("msg");
                                    // On success MyIncomeActivity opens with the title 我的收入 and
                                    // this screen finishes, so going back does not return to the
                                    // form; a failure keeps the form open for another try.
                                    if (result == 1) {
                                        Toast.makeText(GzwPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(GzwPasswordActivity.this, MyIncomeActivity.class);
                                        intent.putExtra("title", "我的收入");
                                        intent.putExtra(CHANGE_INTERFACE, "true");
                                        startActivity(intent);
                                        GzwPasswordActivity.this.finish();
                                    } else {
                                        Toast.makeText(GzwPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(GzwPasswordActivity.this, "请检查网络连接···", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                Looper.myLooper().quitSafely();
                                Looper.loop();
                            }
                        }.start();
                    } else {
                        Toast.makeText(GzwPasswordActivity.this, "两次输入不一致", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GzwPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
