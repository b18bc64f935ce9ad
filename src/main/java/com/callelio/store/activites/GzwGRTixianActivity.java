/*
 * Shows a withdrawal form and sends a withdrawal request. onCreate starts a worker thread that
 * posts the shop token to fetch bank details. The main-thread handler then fills the available
 * amount, bank, account holder and card number views. A button tap runs applyTXPort, which checks
 * the amount and password and stores the request in the params field. It then posts that request
 * from a second worker thread. On success it opens MyIncomeActivity, posts a CloseIncomeEvent on
 * the default EventBus and finishes.
 */
package com.callelio.store.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.base.GzwExtractBaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.eventbus.Event;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GzwGRTixianActivity extends GzwExtractBaseActivity {

	/**
	 * Holds the most recently created instance, assigned at the start of onCreate.
	 */
	public static Activity instance = null;

	/**
	 * 提现金额，密码
	 */
	private EditText tixian_money, tixian_password;

	/**
	 * 可提金额
	 */
	private TextView tixian_can_carry;

	/**
	 * 所属银行，账户名，提现账户
	 */
	private TextView tixian_bank, tixian_user_name, tixian_gr_bankNo;

	/**
	 * 创建handler
	 */
	private Handler handler = new Handler();

	/**
	 * 申请提现按钮
	 */
	private Button apply_tixian;

	/**
	 * 提现请求参数
	 */
	private Map<String, String> params;
	private RuntCustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.gzw_tixian_account);
		// Code 103 makes the setTitleBar override below add the right-hand reset-account button.
		setTitleBar(103);
		setTixianView(GR_VIEW);
		tixian_money = (EditText) findViewById(R.id.tixian_money);
		tixian_password = (EditText) findViewById(R.id.tixian_password);
		tixian_can_carry = (TextView) findViewById(R.id.tixian_can_carry);
		tixian_bank = (TextView) findViewById(R.id.tixian_bank);
		tixian_user_name = (TextView) findViewById(R.id.tixian_user_name);
		tixian_gr_bankNo = (TextView) findViewById(R.id.tixian_gr_bankNo);

		// This local map shadows the params field, which applyTXPort alone assigns.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		new Thread() {
			public void run() {
				String bankInfor = GzwHttpUtils
						.submitPostData(
								"https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getShopBankInfo",
								params,
								"utf-8");

				// A Looper is prepared on this worker thread so that the Toast calls below can run
				// here.
				Looper.prepare();
				// Only a reply starting with "{" is parsed as JSON; any other text shows the
				// network-error toast.
				if (bankInfor.startsWith("{")) {
					final List<Map<String, Object>> data = GzwParse.getBankInforParse(bankInfor);
					// Status and message come from the first map of the parsed list, and result is
					// cast to Integer.
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					if (result == 1) {
						// The handler was built on the main thread when the activity was
						// constructed, so this Runnable updates the views on the UI thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								tixian_can_carry.setText((String) data.get(0)
										.get("totalWithdrawal"));
								tixian_bank.setText((String) data.get(0).get(
										"bank"));
								tixian_user_name.setText((String) data.get(0)
										.get("bankUser"));
								tixian_gr_bankNo.setText((String) data.get(0)
										.get("bankCard"));
							}
						});
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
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
				// 提交提现申请
				applyTXPort();
			}
		});
	}

	/**
	 * The card number is taken from the TextView filled by the bank-info request, not typed by the
	 * user.
	 */
	public void applyTXPort() {
		final String tx_password = tixian_password.getText()
				.toString();
		final String money = tixian_money.getText().toString();
		final String bank_no = tixian_gr_bankNo.getText().toString();
		if (money.equals("") || money == null) {
			Toast.makeText(mContext, "请输入提现金额!",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (tx_password.equals("") || tx_password == null) {
			Toast.makeText(mContext, "请输入提现密码!",
					Toast.LENGTH_LONG).show();
			return;
		}
		double compare_money = 0;
		// The parsed value is used only for the minimum-amount check; the raw string is what goes
		// to the server.
		compare_money = GzwUtils.parseMoney(money);
		params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("bankPass", tx_password);
		params.put("money", money);
		params.put("bankCard", bank_no);
		// The progress dialog is shown before the remaining checks, so each early return below
		// dismisses it first.
		dialog = new RuntCustomProgressDialog(
				mContext);
		dialog.setMessage("正在提取中···");
		dialog.show();

		if (tx_password == null || tx_password.equals("") || money == null
				|| money.equals("")) {

			dialog.dismiss();
			Toast.makeText(mContext, "您可能忘记输入某一项",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Amounts below 2 are refused, for example 1.99; exactly 2 passes.
		if (compare_money < 2) {
			dialog.dismiss();
			Toast.makeText(mContext, "提现金额不能少于2元",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The worker reads the params field built above rather than a local copy.
		new Thread() {
			public void run() {
				String get_money = GzwHttpUtils
						.submitPostData(
								"https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankWithdrawal",
								params, "utf-8");
				LogUtils.logi("提现get_money", get_money);
				if (get_money.startsWith("{")) {

					Looper.prepare();
					dialog.dismiss();
					final List<Map<String, Object>> data = GzwParse
							.parse(get_money);
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					// On success the screen is replaced by MyIncomeActivity, and CloseIncomeEvent
					// is posted for any subscriber before this activity finishes.
					if (result == 1) {
						Toast.makeText(mContext, "提现成功，请等待审核",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mContext,
								MyIncomeActivity.class);
						intent.putExtra("title", "我的收入");
						startActivity(intent);
						EventBus.getDefault().post(new Event.CloseIncomeEvent());
						finish();

					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
					Looper.myLooper().quitSafely();
					Looper.loop();

				} else {
					Looper.prepare();
					dialog.dismiss();
					Toast.makeText(mContext, "请检查网络连接···",
							Toast.LENGTH_SHORT).show();
					Looper.myLooper().quitSafely();
					Looper.loop();

				}
			};
		}.start();
	}

	/**
	 * For code 103 this adds a visible right-hand image button that opens GzwGRDetailsActivity
	 * with isReset "0" and a reset-bank-account title.
	 */
	@Override
	protected void setTitleBar(int showRight) {
		super.setTitleBar(showRight);
		if (showRight == 103) {
			right_set = (ImageView) findViewById(R.id.more_set_btn);
			right_set.setVisibility(View.VISIBLE);
			right_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							GzwGRDetailsActivity.class);
					intent.putExtra("isReset", "0");
					intent.putExtra("title", "重置银行账户");
					startActivity(intent);
				}
			});

		}
	}
}
