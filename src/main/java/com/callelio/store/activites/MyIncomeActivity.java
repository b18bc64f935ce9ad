/*
 * Shows the logged-in shop's income summary and sends the user on to the withdrawal screens.
 * query() fetches the totals on a worker thread and posts them to the views through the
 * main-thread handler; it runs at creation and again on every resume. The withdraw buttons call
 * checkSetPwd(), which first checks that a withdrawal password exists. Only then does it post
 * isSet() with the company or personal account endpoint, and isSet() opens either the withdrawal
 * screen or the account-setup screen. A CloseIncomeEvent on the EventBus closes the activity.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.GzwIncomeDialog;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.eventbus.Event;
import com.callelio.store.tool.RuntHTTPApi;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyIncomeActivity extends BaseActivity {
	private TextView gr_can_money,gr_cannot_money,qy_can_money,qy_cannot_money;// 钱
	private TextView all_income,accumulative_money,buketixian,ketixian,tixianzhong;
	private TextView bank_type;	//账户类型
	private LinearLayout leftLayout,rightLayout;
	private Button qy_extract,gr_extract;
	private RelativeLayout hor_relative;
	private LinearLayout shuangleixing,linCompany,linMyself;
	private Button lijitixian,income_wj,income_xg;
	/**
	 * Created while the activity is being built on the main thread, so runnables posted from the
	 * worker threads here run on the UI thread.
	 */
	private Handler handler = new Handler();
	private boolean flag = false;
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.gzw_income);

		setTitleBar(100);
		linCompany = (LinearLayout)findViewById(R.id.lin_company);
		hor_relative = (RelativeLayout)findViewById(R.id.hor_relative);

		shuangleixing = (LinearLayout)findViewById(R.id.shuangleixing);
		linMyself = (LinearLayout)findViewById(R.id.lin_myself);

		qy_extract = (Button)findViewById(R.id.income_but1);
		gr_extract = (Button)findViewById(R.id.income_but2);

		lijitixian = (Button)findViewById(R.id.lijitixian);
		income_wj = (Button)findViewById(R.id.income_wj);
		income_xg = (Button)findViewById(R.id.income_xg);
		
		leftLayout = (LinearLayout)findViewById(R.id.left_LinearLayout);
		rightLayout = (LinearLayout)findViewById(R.id.right_LinearLayout);
		
		all_income = (TextView)findViewById(R.id.all_income);
		accumulative_money = (TextView)findViewById(R.id.accumulative_money);
		qy_can_money = (TextView)findViewById(R.id.qy_can_money);
		bank_type = (TextView)findViewById(R.id.bank_type);
		qy_cannot_money = (TextView)findViewById(R.id.qy_cannot_money);
		gr_can_money = (TextView)findViewById(R.id.gr_can_money);
		gr_cannot_money = (TextView)findViewById(R.id.gr_cannot_money);
		buketixian = (TextView)findViewById(R.id.buketixian);
		ketixian = (TextView)findViewById(R.id.ketixian);
		tixianzhong = (TextView)findViewById(R.id.tixianzhong);
		
		// The first load; onResume() repeats it so the totals refresh after returning from a
		// withdrawal or record screen.
		query();
		
		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyIncomeActivity.this, GzwIncomeRecordActivity.class);
				intent.putExtra("title", "总收入");
				startActivity(intent);
			}
		});
		rightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyIncomeActivity.this, GzwIncomeDepositActivity.class);
				intent.putExtra("title", "累计提现");
				startActivity(intent);
			}
		});
		qy_extract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSetPwd(0);
			}
		});
		gr_extract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSetPwd(1);
			}
		});
		lijitixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on the label that query() writes: "企业账户" means bank_type 1 and picks the
				// company flow (tag 0). Any other text, including the layout's default when
				// bank_type is neither 0 nor 1, picks the personal flow.
				if (bank_type.getText().equals("企业账户")) {
					checkSetPwd(0);
				}else {
					checkSetPwd(1);
				}
			}
		});
		income_wj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(MyIncomeActivity.this, RegisterActivity.class);
				intent.putExtra("title", "找回提现密码");
				intent.putExtra("tag", "income");
				startActivity(intent);
			}
		});
		income_xg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(MyIncomeActivity.this, ChangePasswordActivity.class);
				intent.putExtra("title", "修改提现密码");
				intent.putExtra("tag", 1);
				startActivity(intent);
			}
		});
		// Registered at the end of onCreate and unregistered in onDestroy, so the subscriber below
		// is live for the whole life of the activity.
		EventBus.getDefault().register(this);
	}
	@Subscribe
	public void onEvent(Event.CloseIncomeEvent event){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	//判读收款账户是否设置
	public void isSet(final String path) {
		// Expects path to be the password, personal-account or company-account endpoint: the first
		// two are matched exactly and every other path is handled as the company-account check.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token",	GzwUtils.getToken(mContext));
		params.put("submit","1");

		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(this);
		dialog.setMessage("正在加载数据···");
		dialog.show();

		new Thread() {
			@Override
			public void run() {
				// Blocking HTTP POST, which is why it runs on a new thread; a reply not starting
				// with "{" is treated as a network failure.
				final String isSet_data=GzwHttpUtils.submitPostData(path,params,"utf-8");
				// Gives the worker thread a message queue so Toast can be created and shown from
				// it.
				Looper.prepare();
				if (isSet_data.startsWith("{")) {
					dialog.dismiss();
					final List<Map<String,Object>> data = GzwParse.passwordParse(isSet_data);
					// The casts require GzwParse.passwordParse to store result and is_wdps as
					// Integer values and msg as a String in the first map.
					final int result = (int) data.get(0).get("result");
					final String msg = (String) data.get(0).get("msg");
					if (path.equals("https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=isSetPasswd")) {
						if (result==1) {
								int is_wdps = (int) data.get(0).get("is_wdps");
								//0.未设置 
								
								if (is_wdps==0) {
									//跳转设置密码
									handler.post(new Runnable() {
										public void run() {
											GzwIncomeDialog dialog = new GzwIncomeDialog(MyIncomeActivity.this, R.style.gzwDialogTheme);
											dialog.show();
										}
									});
								}
						}else {
							Toast.makeText(MyIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						
					}else if (path.equals("https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=isSetBankAccount")) {
						if (result==1) {
							
							int is_wdps = (int) data.get(0).get("is_wdps");
							//0.未设置 1.已设置
							if (is_wdps==1) {
								Intent intent=new Intent(MyIncomeActivity.this, GzwGRTixianActivity.class);
								intent.putExtra("title", "个人银行提现");
								startActivity(intent);
							}else {
								// Account not set up yet: GzwAccountActivity receives bank_type
								// "1" for a personal bank card, while the company branch below
								// passes "2".
								Intent intent=new Intent(MyIncomeActivity.this, GzwAccountActivity.class);
								intent.putExtra("title", "个人银行提现");
								intent.putExtra("bank_type", "1");
								startActivity(intent);
							}
						}else {
							Toast.makeText(MyIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}else {
						// Same as the personal branch, but the success path opens
						// GzwQYTixianActivity instead.
						if (result==1) {
							
							int is_wdps = (int) data.get(0).get("is_wdps");
							//0.未设置 1.已设置
							
							if (is_wdps==1) {
								
								Intent intent=new Intent(MyIncomeActivity.this, GzwQYTixianActivity.class);
								intent.putExtra("title", "企业银行提现");
								startActivity(intent);
							}else {
								
								Intent intent=new Intent(MyIncomeActivity.this, GzwAccountActivity.class);
								intent.putExtra("title", "企业银行提现");
								intent.putExtra("bank_type", "2");
								startActivity(intent);
							}
						}else {
							Toast.makeText(MyIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					dialog.dismiss();
					Toast.makeText(MyIncomeActivity.this, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}

				// Quitting safely before loop() makes the loop handle the messages already due,
				// such as the toast's, and then return, so the thread can end.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
		
	}
	/**
	 * tag 0 means the company account and any other value the personal bank account. When the
	 * password is set, the tag only chooses which account endpoint isSet() queries.
	 */
	public void checkSetPwd(final int tag) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token",	GzwUtils.getToken(mContext));
		params.put("submit","1");

		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(this);
		dialog.setMessage("正在加载数据···");
		dialog.show();

		new Thread() {
			@Override
			public void run() {
				final String isSet_data=GzwHttpUtils.submitPostData("https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=isSetPasswd",params,"utf-8");
				Looper.prepare();
				if (isSet_data.startsWith("{")) {
					dialog.dismiss();
					final List<Map<String,Object>> data = GzwParse.passwordParse(isSet_data);
					final int result = (int) data.get(0).get("result");
					final String msg = (String) data.get(0).get("msg");
					if (result==1) {
						int is_wdps = (int) data.get(0).get("is_wdps");
						//0.未设置 
						if (is_wdps==0) {
							// No withdrawal password yet: show the set-password dialog instead of
							// going on to the account check.
							handler.post(new Runnable() {
								public void run() {
									new GzwIncomeDialog(MyIncomeActivity.this, R.style.gzwDialogTheme).show();
								}
							});
						}else {
							// isSet() is posted to the main thread because it builds and shows a
							// progress dialog before starting its own worker thread.
							handler.post(new Runnable() {
								public void run() {
									if (tag==0) {
										isSet("https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=isSetCompanyAccount");;
									}else {
										isSet("https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=isSetBankAccount");;
									}
								}
							});
						}
					}else {
						Toast.makeText(MyIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dialog.dismiss();
					Toast.makeText(MyIncomeActivity.this, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}

				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
		
	}
	public void query() {

		final Map<String, String> params = new HashMap<String, String>();
		params.put("token",	GzwUtils.getToken(mContext));
		
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(this);
		dialog.setMessage("正在加载数据···");
		dialog.show();

		new Thread() {
			@Override
			public void run() {
				// toReApi returns null when the request fails, which drives the network-error
				// toast below.
				final Map<String, Object> resultData = RuntHTTPApi.toReApi("g=AppInterface&m=MyIncome&a=myIncomePage",params);
				Looper.prepare();
				if (resultData != null) {
					dialog.dismiss();
					// Parsed from its string form, so result may come back as any type whose
					// toString() is a plain integer.
					final int result = Integer.parseInt(resultData.get("result").toString());
					final String msg = (String) resultData.get("msg");
					if (result==1) {
						handler.post(new Runnable() {
							@SuppressWarnings({ "unchecked", "unused" })
							public void run() {
								// The view updates happen inside this posted runnable because
								// views may only be changed on the UI thread.
								Map<String,Object> data = (Map<String, Object>) resultData.get("data");
								
								// "1" shows only the company section, "0" only the personal
								// section, and any other value shows both without changing the
								// account label.
								String type = data.get("bank_type").toString();//0,个人  1.企业
								if (type.equals("1")) {
									linCompany.setVisibility(View.VISIBLE);
									linMyself.setVisibility(View.GONE);
									bank_type.setText("企业账户");
								}else if (type.equals("0")) {
									bank_type.setText("个人银行卡");
									linCompany.setVisibility(View.GONE);
									linMyself.setVisibility(View.VISIBLE);
								}else {
									linCompany.setVisibility(View.VISIBLE);
									linMyself.setVisibility(View.VISIBLE);
								}
								String total  =data.get("totalIncome").toString();//累计收入
								String leiji = data.get("totalWithdrawal").toString(); //累计提现
								String keTixian = data.get("withdrawal").toString();//可提现
								String buke = data.get("waitWithdrawal").toString();//待结算 不可提现
								String sqing = data.get("totalOutcome1").toString();//申请中
								
								// Amounts longer than six characters are cut and marked with
								// "...", so "12345.67" (8 characters) is shown as "123456...".
								if (total.length()>6 ) {
									total =total.substring(0, 6) + "...";
								}
								all_income.setText(total);
								
								if (leiji.length()>6 ) {
									leiji =leiji.substring(0, 6) + "...";
								}
								accumulative_money .setText(leiji);
								
								if (keTixian.length()>6 ) {
									keTixian =keTixian.substring(0, 6) + "...";
								}
								ketixian .setText(keTixian);
								if (buke.length()>6 ) {
									buke =buke.substring(0, 6) + "...";
								}
								buketixian .setText(buke);
								
								if (sqing.length()>6 ) {
									sqing =sqing.substring(0, 6) + "...";
								}
								tixianzhong .setText(sqing);
							}
						});
					}else {
						Toast.makeText(MyIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dialog.dismiss();
					Toast.makeText(MyIncomeActivity.this, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}

				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after every return to this screen, so a completed withdrawal or a new account shows
		// up without restarting the activity.
		query();
	}
}
