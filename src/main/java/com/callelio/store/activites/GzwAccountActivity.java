/*
 * Shows how much the signed-in user can withdraw to a bank account, and lets them go on to edit
 * that account. onCreate reads the bank_type extra and starts getCanDeposit. It also wires the
 * button to open the personal or the enterprise account screen, then closes this one.
 * getCanDeposit posts the token from a worker thread and passes the parsed amount to the UI thread
 * through handler.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.base.GzwExtractBaseActivity;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  银行账户可提现金额界面
 */
public class GzwAccountActivity extends GzwExtractBaseActivity {

	private Button set_account;
	private TextView account_can_deposit;
	/**
	 * Created while the activity is being constructed on the main thread, so runnables posted to
	 * it update views on that thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_set_account);
		setTitleBar(100);

		// The caller must supply this extra because the click listener calls equals on it. Any
		// value other than "1" opens the enterprise screen.
		final String bank_type = this.getIntent().getStringExtra("bank_type");

		set_account = (Button) findViewById(R.id.set_account);
		account_can_deposit =  (TextView) findViewById(R.id.account_can_deposit); 
		getCanDeposit();

		set_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bank_type.equals("1")){
					Intent intent = new Intent(GzwAccountActivity.this,GzwGRDetailsActivity.class);
					intent.putExtra("title", "个人银行账户设置");
					intent.putExtra("isReset", "1");
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(GzwAccountActivity.this,GzwQYDetailsActivity.class);
					intent.putExtra("title", "企业银行账户设置");
					intent.putExtra("isReset", "2");
					startActivity(intent);
					finish();
				}
			}
		});
	}

	private void getCanDeposit(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		new Thread(){
			public void run() {
				final String can_des = GzwHttpUtils.submitPostData("https://www.store.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawal",params,"utf-8");
				// Gives this worker thread a Looper so the failure Toasts below can be created on
				// it.
				Looper.prepare(); 
				// Any reply that does not start with a brace is treated as a network failure.
				if(can_des.startsWith("{")){
					final List<Map<String, Object>> data = GzwParse.canDepositparse(can_des);
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					if (result == 1) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// For example, a totalWithdrawal of "12.50" parses to 12.5 and is
								// shown as ￥12.5元.
								String canDeposit = data.get(0).get("totalWithdrawal").toString();
								double calculate_money = Double.valueOf(canDeposit);
								account_can_deposit.setText("￥"+calculate_money+"元");
								double poundage_money = calculate_money*0.01;
								if(poundage_money < 1){
									poundage_money = 1;
								}
							}
						});
					}
					else {
						Toast.makeText(BaseActivity.mContext, msg, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(BaseActivity.mContext,"请检查网络连接···", Toast.LENGTH_SHORT).show();
				}

				// Quit is requested before loop starts, so loop handles only the messages already
				// due and then returns, which lets the thread end.
				Looper.myLooper().quitSafely();
				Looper.loop(); 
			};
		}.start();
	}
}
