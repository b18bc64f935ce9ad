/*
 * Shows one order's refund request and lets the merchant accept or reject it. onCreate binds the
 * views and reads the Order passed in the intent. It fills the order fields locally, then posts
 * the order id and token to the backsale endpoint and fills the refund amount, reason, message and
 * request time from the reply. Agreeing posts to do_backsale and closes the screen on success or
 * when the order is not a refund order; refusing opens DenyDetailsActivity with the order id. The
 * order field is read by every later step, so onCreate must assign it before initProgress or
 * either request runs.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.Order;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.DateUtils;
import com.callelio.store.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单进度查询界面
 */
public class ProgressQueryActivity extends BaseActivity {
    
    /**
     * Taken from the starting intent's "bundle" extra; if the intent has no extras bundle,
     * onCreate throws before any view is filled.
     */
    private Order order;
    
    /**
     * Parameter name under which refundsProcessing sends the decision to the server.
     */
    private String REFUND_STATUS = "status";
    
    // 申请退款时间
    @ViewInject(R.id.tv_request_refund_time)
    private TextView tv_request_refund_time;
    
    // 订单编号
    @ViewInject(R.id.tv_order_number)
    private TextView tv_order_number;
    
    // 商品名称
    @ViewInject(R.id.tv_commodity_name)
    private TextView tv_commodity_name; 
    
    // 买家昵称
    @ViewInject(R.id.tv_buyer_nickname)
    private TextView tv_buyer_nickname;
    
    // 商品单价
    @ViewInject(R.id.tv_commodity_unit_price)
    private TextView tv_commodity_unit_price;

    // 商品数量
    @ViewInject(R.id.tv_commodity_quantity)
    private TextView tv_commodity_quantity;

    // 申请退款后的布局
    @ViewInject(R.id.layout_refund_details)
    private RelativeLayout layout_refund_details;
    
    // 退款金额
    @ViewInject(R.id.tv_refund_amount)
    private TextView tv_refund_amount;
    
    // 退款信息
    @ViewInject(R.id.tv_refund_message)
    private TextView tv_refund_message;
    
    // 退款类型
    @ViewInject(R.id.tv_refund_type)
    private TextView tv_refund_type;
    
    // 退货原因
    @ViewInject(R.id.tv_reason_return)
    private TextView tv_reason_return;
    
    // 退款商品图片
    @ViewInject(R.id.iv_refund_commodity)
    private ImageView iv_refund_commodity;
    
    // 退款凭证（图片）
    @ViewInject(R.id.iv_refund_certificate)
    private ImageView iv_refund_certificate;

    @ViewInject(R.id.layout_refund_record)
    private RelativeLayout layout_refund_record;

    // 同意退款
    @ViewInject(R.id.btn_agree_refund)
    private Button btn_agree_refund;
    
    // 拒绝退款
    @ViewInject(R.id.btn_refuse_refund)
    private Button btn_refuse_refund;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_query);
        setTitleBar(100);
        
        // ViewUtils.inject fills the @ViewInject fields from the layout set just above, so it must
        // follow setContentView and come before initProgress, which writes into those fields.
        ViewUtils.inject(this);
        order = (Order)getIntent().getExtras().get("bundle");
        initProgress();
        // The progress request runs after the local fill, so when it succeeds its supply_time
        // replaces the request time that initProgress took from the order.
        getRefundProgress();

        
        // 同意还是拒绝：status=1同意
        String setRefundStatus = null;
        
        // Only the agree branch assigns a value; in every other case setRefundStatus stays null.
        if (btn_agree_refund.isClickable()) {
            setRefundStatus = "1";
        } else if (btn_refuse_refund.isClickable()) {
            
        }
        // Anonymous listener classes can only capture final locals, hence this copy of the value
        // chosen above.
        final String finalSetRefundStatus = setRefundStatus;
        
        // 同意退款
        btn_agree_refund.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The text "同意退款" is sent as the reason that goes with the request.
                refundsProcessing(finalSetRefundStatus, "同意退款");
            }
        });
        
        // 拒绝退款
        btn_refuse_refund.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Refusal is handled on a separate screen that gets only the title and the order
                // id; this activity stays open underneath it.
                Intent intent = new Intent(ProgressQueryActivity.this, DenyDetailsActivity.class);
                intent.putExtra("title", "拒绝退款");
                intent.putExtra("order_id", order.getId());
                startActivity(intent);
            }
        });
        
    }

    /**
     * 获取同意或拒绝
     * @param status 同意 or 拒绝 
     * @param note 备注
     */
    private void refundsProcessing(String status,String note) {
        // Request body: the token inherited from BaseActivity, the order id, the status key with
        // the fixed value "1", and the note as the reason.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("orderId",order.getId());
        params.put(REFUND_STATUS, "1");
        params.put("reason", note);
        // Each handled result code and each caught exception below hides this dialog.
        showProgressDialog(getResources().getString(R.string.loading_data));
        
        AUtils.post("https://www.store-api.example/weshop/index.php?s=/AppInterface/Order/do_backsale", params, new AUtils.Callback(){

            @Override
            public boolean isCanncel(String url) {
                return false;
            }

            @Override
            public void response(String url, byte[] bytes) {
                try {
                    String response = null;
                    // The reply bytes are decoded as UTF-8 and then parsed as one JSON object.
                    response = new String(bytes, "utf-8");
                    JSONObject json = new JSONObject(response);
                    // getString also turns a numeric result into text, so both 1 and "1" match.
                    // Result 1 shows the server message and closes the screen; -1 or -2 ask the
                    // user to try again and keep it open; -3 says the order is not a refund or
                    // return order and closes it; -4 reports a system error and stays.
                    if (json.getString("result").equals("1")) {
                        hideProgressDialog();
                        ToastUtils.show(mContext, json.getString("msg"));
                        finish();
                    } else if (json.getString("result").equals("-1")
                            || json.getString("result").equals("-2")) {
                        hideProgressDialog();
                        ToastUtils.show(mContext, "抱歉，请再试一次");
                        return;
                    } else if (json.getString("result").equals("-3")) {
                        hideProgressDialog();
                        ToastUtils.show(mContext, "订单不是退款或者退货订单");
                        finish();
                    } else if (json.getString("result").equals("-4")) {
                        hideProgressDialog();
                        ToastUtils.show(mContext, "系统执行错误");
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    hideProgressDialog();
                    e.printStackTrace();
                } catch (JSONException e) {
                    hideProgressDialog();
                    e.printStackTrace();
                }
            }
            
        });
    }

    /**
     * 初始化订单数据
     */
    public void initProgress() {
        // Fills the header from the Order alone, with no network call.
        tv_order_number.setText(order.getOrdersn());
        // The order time must be a numeric string; otherwise Long.parseLong throws
        // NumberFormatException, which nothing here catches.
        tv_request_refund_time.setText(DateUtils.formatData("yyyy-MM-dd HH:mm:ss", Long.parseLong(order.getTime())));
        tv_commodity_name.setText(order.getItemName());
        tv_buyer_nickname.setText(order.getReceive_name());
        tv_commodity_unit_price.setText(order.getRealPrice());
        tv_commodity_quantity.setText(order.getItem_num());
    }
    
    /**
     * 获取订单退款进度
     */
    public void getRefundProgress() {
        // Same token and order id as the decision request, without the status or the reason.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("orderId", order.getId());
        showProgressDialog(getResources().getString(R.string.loading_data));
        AUtils.post("https://www.store-api.example/weshop/index.php?s=/AppInterface/Order/backsale", params, new AUtils.Callback() {
            @Override
            public boolean isCanncel(String url) {
                return false;
            }

            @Override
            public void response(String url, byte[] bytes) {
                try {
                    String response = null;
                    response = new String(bytes, "utf-8");
                    JSONObject json = new JSONObject(response);
                    // Result 1 fills the refund fields; -1 or -2 ask for a retry; -3 reports that
                    // the order is not a refund order but, unlike refundsProcessing, leaves the
                    // screen open.
                    if (json.getString("result").equals("1")) {
                        hideProgressDialog();
                        String newstr = json.getString("data");
                        // 去掉首尾的方括号，取出第一个对象
                        String jsonString = newstr.substring(1, newstr.length()-1);
                        JSONObject js = new JSONObject (jsonString);
                        tv_refund_amount.setText(js.getString("amount"));
                        tv_reason_return.setText(js.getString("supply_reason"));
                        if (js.getString("do_content") == null) {
                            tv_refund_message.setText("暂无留言");
                        } else {
                            tv_refund_message.setText(js.getString("do_content"));
                        }
                        // supply_time must also be numeric; once parsed, it replaces the time
                        // initProgress set from the order.
                        tv_request_refund_time.setText(DateUtils.formatData("yyyy-MM-dd HH:mm:ss", Long.parseLong(js.getString("supply_time"))));
                        // The server's msg is shown only after all refund fields are filled.
                        ToastUtils.show(mContext, json.getString("msg"));
                    } else if (json.getString("result").equals("-1")
                            || json.getString("result").equals("-2")) {
                        hideProgressDialog();
                        ToastUtils.show(mContext, "抱歉，请再试一次");
                        return;
                    } else if (json.getString("result").equals("-3")) {
                        hideProgressDialog();
                        ToastUtils.show(mContext, "订单不是退款或者退货订单");
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    hideProgressDialog();
                    e.printStackTrace();
                } catch (JSONException e) {
                    hideProgressDialog();
                    e.printStackTrace();
                }
            }
            
            
        });
    }
}
