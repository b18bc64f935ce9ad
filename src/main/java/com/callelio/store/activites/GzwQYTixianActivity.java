/*
 * Withdrawal screen for the company account. onCreate fetches the shop's withdrawable total, bank,
 * account holder and card number on a worker thread and writes them into the text views through
 * handler, which runs the update on the main thread. The apply button calls applyTXPort, which
 * checks that amount and password are filled in and that the amount is at least 2. It then posts
 * the withdrawal with the card number currently shown on screen. On success it opens
 * MyIncomeActivity, posts Event.CloseIncomeEvent on the default EventBus and finishes; the params
 * and dialog fields carry state from applyTXPort into its worker thread.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.base.GzwExtractBaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.eventbus.Event;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GzwQYTixianActivity extends GzwExtractBaseActivity {
	// 可提取金额 tixian_can_carry
	// 输入转化金额
	private EditText tixian_money;
	// 开户行 tixian_bank
	// 开户人 tixian_qy_name
	// 账号 tixian_qy_bankNo
	
	private TextView tixian_can_carry,tixian_bank,tixian_qy_name,tixian_qy_bankNo;

	private EditText tixian_password;
	
	private String bank_type;
	
	private Button apply_tixian;

	private Map<String, String> params;
	private RuntCustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_tixian_account);

		setTitleBar(100);
		setTixianView(QY_VIEW);

		tixian_money = (EditText) findViewById(R.id.tixian_money);
		tixian_password = (EditText) findViewById(R.id.tixian_password);
		tixian_can_carry = (TextView) findViewById(R.id.tixian_can_carry);
		tixian_bank = (TextView) findViewById(R.id.tixian_bank);
		tixian_qy_name = (TextView) findViewById(R.id.tixian_qy_name);
		tixian_qy_bankNo = (TextView) findViewById(R.id.tixian_qy_bankNo);

		// This local map shadows the params field and only serves the bank-info request below.
		Map<String,String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		new Thread() {
			public void run() {
				String bankInfor = GzwHttpUtils.submitPostData("https://www.store-backend.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getShopBankInfo", params, "utf-8");
				Looper.prepare();
				if (bankInfor.startsWith("{")) {
					final List<Map<String, Object>> data = GzwParse
							.getBankInforParse(bankInfor);
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					
					if(result == 1){
						// Views may only be changed on the main thread, so the text updates are
						// posted to handler while the toast is shown from this worker.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								tixian_can_carry.setText((String)data.get(0).get("totalWithdrawal"));
								tixian_bank.setText((String)data.get(0).get("bank"));
								tixian_qy_name.setText((String)data.get(0).get("bankUser"));
								tixian_qy_bankNo.setText((String)data.get(0).get("bankCard"));
							}
						});
						Toast.makeText(mContext, msg,
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, msg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络连接···",
							Toast.LENGTH_SHORT).show();
				}

				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
		
		apply_tixian = (Button) findViewById(R.id.apply_tixian);
		apply_tixian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				applyTXPort();
			}
		});
	}

	// 提现申请接口
	public void applyTXPort() {
		String tx_password = tixian_password.getText().toString();
		String money = tixian_money.getText().toString();
		// Read from the text view filled by the bank-info request, so the card sent is whatever
		// that view shows when the button is pressed.
		final String bank_no = tixian_qy_bankNo.getText().toString();
		if (!money.equals("") && money != null) {
			if (!tx_password.equals("") && tx_password != null) {
				double compare_money = GzwUtils.parseMoney(money);
				
				// Kept in a field so the worker thread started below reads this map.
				params = new HashMap<String, String>();
				params.put("token", GzwUtils.getToken(mContext));
				params.put("bankPass", tx_password);
				params.put("money", money);
				params.put("bankCard", bank_no);
				// The dialog is opened before the amount check, so every branch below that sends
				// no request dismisses it itself.
				dialog = new RuntCustomProgressDialog(mContext);
				dialog.setMessage("正在提取中···");
				dialog.show();

				if (tx_password != null && !tx_password.equals("") && money != null && !money.equals("")) {
					// Amounts under 2 are refused locally: a parsed value of 1.5 shows the
					// minimum-amount toast and no request is made.
					if (compare_money >= 2) {
						new Thread() {
							public void run() {
								String get_money = GzwHttpUtils.submitPostData("https://www.store-backend.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankWithdrawal", params, "utf-8");
								Looper.prepare();
								if (get_money.startsWith("{")) {
									dialog.dismiss();
									final List<Map<String, Object>> data = GzwParse.parse(get_money);
									int result = (Integer) data.get(0).get("result");
									String msg = (String) data.get(0).get("msg");
									if (result == 1) {

										Toast.makeText(mContext, "提现成功，请等待审核",
												Toast.LENGTH_SHORT).show();
										// The income screen is started with its title extra before
										// the close event is posted and this activity finishes.
										Intent intent = new Intent(mContext,
												MyIncomeActivity.class);
										intent.putExtra("title", "我的收入");
										startActivity(intent);
										EventBus.getDefault().post(new Event.CloseIncomeEvent());
										GzwQYTixianActivity.this.finish();

									} else {
										Toast.makeText(mContext, msg,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									dialog.dismiss();
									Toast.makeText(mContext, "请检查网络连接···",
											Toast.LENGTH_SHORT).show();
								}
								// Lets the worker's looper drain what is already queued and then
								// return, so the thread can end.
								Looper.myLooper().quitSafely();
								Looper.loop();
							}
						}.start();
						
					} else {
						dialog.dismiss();
						Toast.makeText(mContext, "提现金额不能少于2元",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					dialog.dismiss();
					Toast.makeText(mContext, "您可能忘记输入某一项",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(mContext, "请输入提现密码!", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mContext, "请输入提现金额!", Toast.LENGTH_LONG).show();
		}
	}

	
	/**
	 * Created during construction on the main thread, so runnables posted to it from worker
	 * threads run where views can be touched.
	 */
	private Handler handler = new Handler();
}
