/*
 * Rejects a refund or return request for the order whose id arrives as the "order_id" extra. The
 * reason is the selected spinner item plus the free text. It is posted with token, orderId and
 * status "2" while a progress dialog is shown. The server's result code is mapped to a toast, and
 * result "1" closes the screen. The cancel button and the title bar's back button both just
 * finish.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DenyDetailsActivity extends BaseActivity {

	@ViewInject(R.id.btn_refund_cancel)
	private Button refund_cancel;
	@ViewInject(R.id.btn_refund_confirm)
	private Button refund_confirm;
	@ViewInject(R.id.spinner_refund_reason)
	private Spinner refund_reason;
	private String order_id;
	@ViewInject(R.id.et_refund_refuse)
	private EditText refund_refuse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deny_details);
		setTitleBar(100);
		ViewUtils.inject(this);
		// Read once here and reused by every confirm tap.
		order_id = getIntent().getStringExtra("order_id");
		

		View view = findViewById(R.id.deny_title);
		view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both buttons are routed to this activity's onClick below.
		refund_confirm.setOnClickListener(this);
		refund_cancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refund_cancel:
			finish();
			break;
			case R.id.btn_refund_confirm:
				// The spinner item must be a String or the cast fails. trim drops the joining
				// space when the text is empty, so "Damaged" + " " + "" becomes "Damaged".
				refundsProcessing(((String) refund_reason.getSelectedItem() + " " + refund_refuse.getText()).trim());
				break;
		default:
			break;
		}
		
	}
	private void refundsProcessing(String reason) {
		Map<String, String> params = new HashMap<String, String>();
		// token is not declared in this class; it is inherited from BaseActivity.
		params.put("token", token);
		params.put("orderId", order_id);
		params.put("status", "2");
		params.put("reason", reason);
		// Shown before the post; each handled branch below hides it.
		showProgressDialog(getResources().getString(R.string.loading_data));
		AUtils.post("https://www.shop.example/weshop/index.php?s=/AppInterface/Order/do_backsale", params, new AUtils.Callback() {
			
			@Override
			public boolean isCanncel(String url) {
				return false;
			}
				
			@Override
			public void response(String url, byte[] response) {
				try {
					String result = new String(response, "utf-8");
					JSONObject jsonObject = new JSONObject(result);
					// Result "1" shows the server's msg and closes. "-1" and "-2" ask the user to
					// retry. "-3" and "-4" each get their own fixed message.
					if(jsonObject.getString("result").equals("1")){
						hideProgressDialog();
						ToastUtils.show(mContext, jsonObject.getString("msg"));
						finish();
					}else if(jsonObject.getString("result").equals("-1") || jsonObject.getString("result").equals("-2")){
						hideProgressDialog();
						ToastUtils.show(mContext, "抱歉，请再试一次");
					}else if(jsonObject.getString("result").equals("-3")){
						hideProgressDialog();
						ToastUtils.show(mContext, "订单不是退款或者退货订单");
					}else if(jsonObject.getString("result").equals("-4")){
						hideProgressDialog();
						ToastUtils.show(mContext, "系统执行错误");
					}
				} catch (UnsupportedEncodingException e) {
					// A decode or parse failure hides the dialog and only logs the error.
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
