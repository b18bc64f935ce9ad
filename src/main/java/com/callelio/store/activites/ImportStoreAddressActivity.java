/*
 * Lets the user submit a shop name for import. The "title" extra decides which of two input panels
 * is shown and which button handler is installed. A click posts the typed name, the user's token
 * and a type flag to the collect endpoint through AUtils. The two branches match except for the
 * panel, the EditText they read and the type value: "1" for the taobao panel and "0" for the tmall
 * panel. The reply is decoded as UTF-8 JSON and its message is shown as a toast; nothing else on
 * the screen changes after a submit.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImportStoreAddressActivity extends BaseActivity {
    private LinearLayout ll_import_store_address_taobao,ll_import_store_address_tmall;
    private EditText et_store_address_taobao, et_store_address_tmall;
    private Button btn_import_store;
    /**
     * Holds the last text read from each input when the button was pressed; written only inside
     * the click handlers.
     */
    private String importTaobao, importTmall;
    /**
     * Shared by both branches, which differ only in the type parameter they send to this endpoint.
     */
    private String mUrl = "https://shop-api.example/weshop/index.php?s=/AppInterface/ShopCollect/collectGoods/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_store_address);
        setTitleBar(100);

        // The title extra picks the mode. If it matches neither import label, no click listener is
        // installed, both panels keep the visibility set in the layout, and the button does
        // nothing.
        Intent intent_store_source = getIntent();
        String titleName = intent_store_source.getStringExtra("title");

        ll_import_store_address_taobao = (LinearLayout)findViewById(R.id.ll_import_store_address_taobao);
        ll_import_store_address_tmall = (LinearLayout)findViewById(R.id.ll_import_store_address_tmall);
        et_store_address_taobao = (EditText) findViewById(R.id.et_store_address_taobao);
        et_store_address_tmall = (EditText) findViewById(R.id.et_store_address_tmall);
        btn_import_store = (Button) findViewById(R.id.btn_import_store);

        if ("淘宝导入".equals(titleName)) {

            ll_import_store_address_taobao.setVisibility(View.VISIBLE);
            ll_import_store_address_tmall.setVisibility(View.GONE);

            btn_import_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    importTaobao = et_store_address_taobao.getText().toString();
                    // An empty field skips the request entirely and shows no message to the user.
                    if (importTaobao != null && !"".equals(importTaobao)) {

                        try {
                            Map<String, String> params = new HashMap<>();
                            params.put("token", GzwUtils.getToken(mContext));
                            params.put("shop_name", importTaobao);
                            // Type "1" marks the taobao-panel import; the other branch sends "0"
                            // to the same endpoint.
                            params.put("type", "1");

                            AUtils.post(mUrl, params, new AUtils.Callback() {
                                @Override
                                public void response(String url, byte[] bytes) {


                                    try {
                                        // The reply body is read as UTF-8, and an empty body ends
                                        // the callback silently without any toast.
                                        String jsonData = new String(bytes, "utf-8");
                                        if (jsonData == null || jsonData.length() <= 0) {
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(jsonData);
                                        // A reply counts as a success when it has no "retcode"
                                        // key, and its "msg" is shown. Any reply with "retcode" is
                                        // an error, and its "retmsg" is shown instead. If the
                                        // chosen key is missing, getString throws JSONException
                                        // and the catch below shows the parse-error toast.
                                        if (jsonObject != null && !jsonObject.has("retcode")) {
                                            String msg = jsonObject.getString("msg"); // 返回正确数据的提示
                                            ToastUtils.show(mContext, "" + msg);
                                        } else {
                                            ToastUtils.show(mContext, "返回错误" + jsonObject.getString("retmsg"));
                                        }

                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) { // JSON 解析异常
                                        ToastUtils.show(getApplicationContext(), "JSON解析异常" + e);
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public boolean isCanncel(String url) {
                                    return false;
                                }
                            });
                        } catch (Exception e) {
                            ToastUtils.show(mContext, "出现了点小问题～\r\n小的正在努力修复");
                        }

                    }
                }
            });

        } else if ("天猫导入".equals(titleName)) {

            ll_import_store_address_taobao.setVisibility(View.GONE);
            ll_import_store_address_tmall.setVisibility(View.VISIBLE);

            btn_import_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    importTmall = et_store_address_tmall.getText().toString();
                    // Follows the same flow as the first branch, but reads the tmall field and
                    // sends type "0".
                    if (importTmall != null && !"".equals(importTmall)) {
                        try {
                            Map<String, String> params = new HashMap<>();
                            params.put("token", GzwUtils.getToken(mContext));
                            params.put("shop_name", importTmall);
                            params.put("type", "0");

                            AUtils.post(mUrl, params, new AUtils.Callback() {
                                @Override
                                public void response(String url, byte[] bytes) {

                                    try {
                                        String jsonData = new String(bytes, "utf-8");
                                        if (jsonData == null || jsonData.length() <= 0) {
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(jsonData);
                                        if (jsonObject != null && !jsonObject.has("retcode")) {
                                            String msg = jsonObject.getString("msg"); // 返回正确数据的提示
                                            ToastUtils.show(mContext, "" + msg);
                                        } else {
                                            ToastUtils.show(mContext, "返回错误" + jsonObject.getString("retmsg"));
                                        }

                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) { // JSON 解析异常
                                        ToastUtils.show(getApplicationContext(), "JSON解析异常" + e);
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public boolean isCanncel(String url) {
                                    return false;
                                }
                            });
                        } catch (Exception e) {
                            ToastUtils.show(mContext, "出现了点小问题～\r\n小的正在努力修复");
                        }

                    }
                }
            });
        }
    }
}
