/*
 * Loads and shows the details of one bank withdrawal record. onCreate binds four text views and
 * passes the bankAccountId extra to detailsPort. detailsPort shows a progress dialog and posts the
 * token and id from a worker thread. When the server reports success, it fills the views on the
 * main thread through handler.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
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
 * 提现明细界面
 */
public class GzwDepositDetailsActivity extends BaseActivity {

	private TextView deposit_details_money,deposit_receipt,deposit_target,deposit_time;
	/**
	 * Bound to the main thread at construction, and used to get back from the worker thread before
	 * touching views.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_deposit_details);
		setTitleBar(100);
		
		deposit_details_money = (TextView) findViewById(R.id.deposit_details_money);
		deposit_receipt = (TextView) findViewById(R.id.deposit_receipt);
		deposit_target = (TextView) findViewById(R.id.deposit_target);
		deposit_time = (TextView) findViewById(R.id.deposit_time);
		String bankAccountId = this.getIntent().getStringExtra("bankAccountId");
		detailsPort(bankAccountId);
	}
	public void detailsPort(final String bankAccountId){
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("bankAccountId", bankAccountId);
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");
		// The dialog is dismissed in both the parsed branch and the network-failure branch, before
		// any Toast is shown.
		dialog.show();
		new Thread(){
			public void run() {
				final String details_data = GzwHttpUtils.submitPostData("https://www.store.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawalDetail",params,"utf-8");
				// Prepares a Looper so the error Toasts can be made from this worker thread.
				Looper.prepare(); 
				if(details_data.startsWith("{")){
					dialog.dismiss();
					final List<Map<String, Object>> data = GzwParse.getDepositDetailsParse(details_data);
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					// Only result 1 fills the views. Any other value shows the server's msg
					// instead.
					if (result == 1) {
						handler.post(new Runnable() {
							public void run() {
								// Each field is read with toString, so the parsed map must contain
								// money, receiveName, bankName and time.
								deposit_details_money.setText(data.get(0).get("money").toString());
								deposit_receipt.setText(data.get(0).get("receiveName").toString());
								deposit_target.setText(data.get(0).get("bankName").toString());
								deposit_time.setText(data.get(0).get("time").toString());
							}
						});
					}
					else {
						Toast.makeText(BaseActivity.mContext, msg, Toast.LENGTH_SHORT).show();
					}
				}else{
					dialog.dismiss();
					Toast.makeText(BaseActivity.mContext,"请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
				// Quitting before loop lets loop drain the messages already due and return, which
				// ends the thread.
				Looper.myLooper().quitSafely();
				Looper.loop(); 
			};
		}.start();
	}
}
