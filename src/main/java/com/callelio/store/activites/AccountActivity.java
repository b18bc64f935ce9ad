/*
 * Collects a bank account for a personal or a company payee and posts it to the server. init picks
 * the form from the bank_type extra and wires the save button to gather three fields into a
 * request map. setAccount checks that the fields are non-empty and that the card passes the Luhn
 * check, then posts on a worker thread. On success it opens GzwPasswordActivity and closes this
 * screen; otherwise it toasts the server message or a network hint.
 */
package com.callelio.store.activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.utils.CheckBankCard;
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

/**
 * 银行账户明细界面
 * 
 *
 */
public class AccountActivity extends BaseActivity {

	@ViewInject(R.id.tv_account_show_message)
	private TextView accountShow_message;
	@ViewInject(R.id.qy_account_details)
	private LinearLayout qyAccount_details;
	@ViewInject(R.id.gr_account_details)
	private LinearLayout grAccount_details;
	@ViewInject(R.id.details_et2)
	private EditText detailsEt2;
	@ViewInject(R.id.details_et3)
	private EditText detailsEt3;
	@ViewInject(R.id.details_et4)
	private EditText detailsEt4;
	@ViewInject(R.id.qy_details_et1)
	private EditText qydetailsEt1;
	@ViewInject(R.id.qy_details_et2)
	private EditText qydetailsEt2;
	@ViewInject(R.id.btn_details_but)
	private Button details_but;

	/**
	 * Last values read from the form by the save button; they are overwritten on every click.
	 */
	private String bank_NO;
	private String name;
	private String bank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		setTitleBar(100);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// The launching intent must carry bank_type: "1" selects the personal form, and any other
		// value selects the company form.
		if (getIntent().getStringExtra("bank_type").equals("1")) {
			accountShow_message.setText("个人银行账户信息");
			qyAccount_details.setVisibility(View.GONE);
			grAccount_details.setVisibility(View.VISIBLE);
			details_but.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 点击时读取用户输入
					name = detailsEt4.getText().toString();
					// The bank name comes from detailsEt2 in both branches, so the personal and
					// company forms share that field.
					bank = detailsEt2.getText().toString();
					bank_NO = detailsEt3.getText().toString();
					// Keys use the data[...] bracket form together with submit=1; the personal
					// branch sends bank, bank_user and bank_card.
					Map<String, String> params = new HashMap<String, String>();// 请求参数
					params.put("token", GzwUtils.getToken(mContext)); // 登录令牌
					params.put("submit", "1");
					params.put("data[bank]", bank);
					params.put("data[bank_user]", name);
					params.put("data[bank_card]", bank_NO);
					LogUtils.loge("设置银行卡密码", bank + "\t=\t" + name);
					if (name != null && bank != null && bank_NO != null) {
						setAccount(
								name,
								bank,
								bank_NO,
								params,
								AccountActivity.this,
								"https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setAccount1");
					}
				}
			});
		} else {
			accountShow_message.setText("企业银行账户信息");
			qyAccount_details.setVisibility(View.VISIBLE);
			grAccount_details.setVisibility(View.GONE);
			details_but.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 点击时读取用户输入
					name = qydetailsEt2.getText().toString();
					bank = detailsEt2.getText().toString();
					bank_NO = qydetailsEt1.getText().toString();
					Map<String, String> params = new HashMap<String, String>();// 请求参数
					params.put("token", GzwUtils.getToken(mContext)); // 登录令牌
					params.put("submit", "1");
					// The company branch sends the same three values under company_ prefixed keys
					// and posts to a different endpoint.
					params.put("data[company_bank]", bank);
					params.put("data[company_bank_user]", name);
					params.put("data[company_bank_card]", bank_NO);
					LogUtils.loge("设置银行卡密码", bank + "\t=\t" + name);
					if (name != null && bank != null && bank_NO != null) {
						setAccount(
								name,
								bank,
								bank_NO,
								params,
								AccountActivity.this,
								"https://www.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setCompanyAccount1");
					}
				}
			});
		}
	}

	public void setAccount(String name, String bank, String bank_NO,
			final Map<String, String> params, final Context context,
			final String path) {
		// If any of the three values is empty, nothing happens, not even a toast.
		if ((name != null && bank != null && bank_NO != null)
				&& (!(name.equals("") || bank.equals("") || bank_NO.equals("")))) {
			// luhmCheck returns the string "true" for a valid card; any other return value is
			// treated as a message and shown as a toast.
			String str = CheckBankCard.luhmCheck(bank_NO);

			if (str.equals("true")) {
				final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
						context);
				dialog.setMessage("正在保存中···");
				dialog.show();
				new Thread() {
					@Override
					public void run() {
						String bank_data = GzwHttpUtils.submitPostData(path,
								params, "utf-8");

						// The worker thread gets its own Looper so that toasts can be shown from
						// it.
						Looper.prepare();
						// A reply that does not start with "{" is treated as a failed request; the
						// dialog is dismissed on both paths.
						if (bank_data.startsWith("{")) {
							dialog.dismiss();
							List<Map<String, Object>> data = GzwParse
									.setBankparse(bank_data, path);
							// result defaults to 0, so a null parse result falls into the failure
							// branch, where nothing is shown because msg is also null.
							int result = 0;
							String msg = null;
							if (data != null) {
								result = (Integer) (data.get(0).get("result"));
								msg = (String) (data.get(0).get("msg"));
							}
							// Only result 1 counts as success: the server message is shown, the
							// password screen opens and this screen closes.
							if (result == 1) {
								ToastUtils.show(context, msg);
								Intent pwdIntent = new Intent();
								pwdIntent.setClass(AccountActivity.this,
										GzwPasswordActivity.class);
								startActivity(pwdIntent);
								finish();
							} else {
								if (msg != null) {
									ToastUtils.show(context, msg);
								}
							}
						} else {
							dialog.dismiss();
							ToastUtils.show(context, "请检查网络连接···");

						}
						// Quit is requested before loop, so loop handles the messages already due
						// and then returns, letting the thread end instead of blocking.
						Looper.myLooper().quitSafely();
						Looper.loop();
					}
				}.start();
			} else {
				ToastUtils.show(context, str);
			}
		}
	}
}
