/*
 * Collects a company bank account (bank, account holder, card number) and saves it to the backend,
 * then opens the password screen. The button's click handler copies the edit-text contents into
 * fields, builds the POST parameters with the stored token and submit=1, and passes everything to
 * setAccount. setAccount checks that the three values are non-empty and that the card number
 * passes CheckBankCard.luhmCheck. Only then does it show a progress dialog and post on a worker
 * thread, which also parses and handles the reply.
 */
package com.callelio.store.activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.base.GzwExtractBaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.utils.CheckBankCard;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwQYDetailsActivity extends GzwExtractBaseActivity {
	// 开户银行 
	private EditText details_et2;
	// 银行卡号
	private EditText qy_details_et1;
	// 用户名
	private EditText qy_details_et2;
	//密码
	private EditText details_et5;
	// 完成
	private Button details_but;

	
	private String bank,name,bank_NO,password,token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_set_account_details);

		setTitleBar(100);
		setAccountView(QY_VIEW);
		
		details_et2 = (EditText) findViewById(R.id.details_et2);
		qy_details_et1 = (EditText) findViewById(R.id.qy_details_et1);
		qy_details_et2 = (EditText) findViewById(R.id.qy_details_et2);
		details_et5 = (EditText) findViewById(R.id.details_et5);

		details_but = (Button) findViewById(R.id.details_but);
		details_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//获取用户名
				name = qy_details_et2.getText().toString();
				//获取到账户
				bank = details_et2.getText().toString();
				// 获取银行卡号
				bank_NO = qy_details_et1.getText().toString();
				// 获取交易密码
				password = details_et5.getText().toString();
				// A new map is built on each click, so each submission carries the values read
				// just above.
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", GzwUtils.getToken(mContext));
				params.put("submit", "1");
				params.put("data[company_bank]", bank);
				params.put("data[company_bank_user]", name);
				params.put("data[company_bank_card]", bank_NO);
				setAccount(name,bank,bank_NO, params, GzwQYDetailsActivity.this,"https://www.store-backend.example/weshop/index.php?g=AppInterface&m=Income&a=setCompanyAccount1",null);
			}
		});
	}
	
	/**
	 * Requires name, bank and card number to be non-null and non-empty; otherwise it only shows a
	 * toast and sends nothing. params and path are used as given, and tag is not read.
	 */
	public void setAccount(String name, String bank, String bank_NO, final Map<String, String> params,
			final Context context, final String path, String tag) {
		if (name != null && bank != null && bank_NO != null
				&& !name.equals("") && !bank.equals("") && !bank_NO.equals("")) {
			// luhmCheck returns the text "true" for a card number that passes; any other string is
			// shown to the user as the reason in the else branch.
			String str = CheckBankCard.luhmCheck(bank_NO);
			if (str.equals("true")) {
				final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(context);
				dialog.setMessage("正在保存中···");
				dialog.show();
				new Thread() {
					public void run() {
						String bank_data = GzwHttpUtils.submitPostData(
								path, params, "utf-8");
						// Toast needs a Looper on the calling thread, so the worker prepares one
						// before it shows any message.
						Looper.prepare();
						// Only a reply beginning with "{" is treated as JSON; anything else is
						// reported as a network problem.
						if (bank_data.startsWith("{")) {
							dialog.dismiss();
							List<Map<String, Object>> data = GzwParse
									.setBankparse(bank_data,path);
							// Only the first parsed entry is read; result 1 means the account was
							// saved.
							int result = (Integer) data.get(0).get("result");
							String msg = (String) data.get(0).get("msg");
							if (result == 1) {
								Toast.makeText(context, msg, Toast.LENGTH_LONG)
										.show();
								Intent pwdIntent = new Intent();
								pwdIntent.setClass(GzwQYDetailsActivity.this, GzwPasswordActivity.class);
								startActivity(pwdIntent);
								finish();
							} else {
								Toast.makeText(context, msg,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							dialog.dismiss();
							Toast.makeText(context, "请检查网络连接···",
									Toast.LENGTH_SHORT).show();
						}

						// Calling quitSafely before loop lets loop process messages already queued
						// and then return, so the worker thread ends instead of waiting forever.
						Looper.myLooper().quitSafely();
						Looper.loop();
					}

				}.start();

			} else {
				Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(context, "您输入的信息不完整!", Toast.LENGTH_SHORT).show();
		}

	}
}
