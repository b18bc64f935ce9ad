/*
 * Sends shipping details for the order id in the "orderId" extra. Submit trims both fields,
 * refuses to send when either is empty, and otherwise posts them with the login token. A reply
 * whose result is "1" closes the screen; any other reply shows its msg, and a reply that cannot be
 * read shows the generic failure.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.utils.AUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写物流信息：订单发货时填写快递公司和快递单号
 */
public class RuntInputExpreActivity extends BaseActivity {

	private EditText company, number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_expre);
		setTitleBar(100);
		company = (EditText) findViewById(R.id.et_expre_company);
		number = (EditText) findViewById(R.id.et_expre_number);
		findViewById(R.id.btn_expre_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_expre_submit) {
			submit();
		}
	}

	private void submit() {
		// Trimming happens first, so input made only of spaces counts as empty.
		String companyStr = company.getText().toString().trim();
		String numberStr = number.getText().toString().trim();
		if (companyStr.equals("") || numberStr.equals("")) {
			Toast.makeText(this, "请填写快递公司和快递单号", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("orderId", getIntent().getStringExtra("orderId"));
		params.put("expressName", companyStr);
		params.put("expressNo", numberStr);
		AUtils.post("https://www.shop.example/weshop/index.php?g=AppInterface&m=Order&a=sendOrder", params, new AUtils.Callback() {

			@Override
			public boolean isCanncel(String url) {
				return false;
			}

			@Override
			public void response(String url, byte[] bytes) {
				try {
					JSONObject obj = new JSONObject(new String(bytes, "utf-8"));
					// getString throws when "result" is absent, which is caught below and treated
					// as a failure.
					if (obj.getString("result").equals("1")) {
						// The application context is used because finish() follows right away.
						Toast.makeText(getApplicationContext(), "发货成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// optString falls back to the default text only when "msg" is absent from
						// the reply.
						Toast.makeText(getApplicationContext(), obj.optString("msg", "提交失败"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException | UnsupportedEncodingException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
