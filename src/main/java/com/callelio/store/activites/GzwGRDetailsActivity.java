/*
 * Screen for entering or changing a personal bank account for withdrawals. The button handler
 * copies the four text fields into a form map whose keys follow the data[...] naming. It then
 * passes the map to setAccount together with the isReset extra. setAccount checks that name, bank
 * and card number are filled and validates the card number with CheckBankCard.luhmCheck. Only then
 * does it post the form from a worker thread, finishing the activity when the server accepts it.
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

import com.callelio.store.base.BaseActivity;
import com.callelio.store.base.GzwExtractBaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.utils.CheckBankCard;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置个人银行账户界面
 */
public class GzwGRDetailsActivity extends GzwExtractBaseActivity {

	private EditText details_et2,details_et3,details_et4,details_et5;
	private Button details_but;
	private String bank,name,bank_NO,password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_set_account_details);
		setTitleBar(100);
		setAccountView(GR_VIEW);
		
		details_et4 = (EditText) findViewById(R.id.details_et4);
		details_et3 = (EditText) findViewById(R.id.details_et3);
		details_et2 = (EditText) findViewById(R.id.details_et2);
		details_et5 = (EditText) findViewById(R.id.details_et5);
		details_but = (Button) findViewById(R.id.details_but);
		
		details_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields map by id, not by order: details_et2 is the bank, et4 the holder name,
				// et3 the card number and et5 the password.
				bank = details_et2.getText().toString();
				name = details_et4.getText().toString();
				bank_NO = details_et3.getText().toString();
				password = details_et5.getText().toString();
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", GzwUtils.getToken(BaseActivity.mContext));
				params.put("submit", "1");
				params.put("data[bank_user]", name);
				params.put("data[bank]", bank);
				params.put("data[bank_card]", bank_NO);
				params.put("data[bank_pass]", password);

				// isReset comes from the launching intent, and GzwAccountActivity sends "1" here.
				String isReset = GzwGRDetailsActivity.this.getIntent().getStringExtra("isReset");
				setAccount(name,bank,bank_NO,params, BaseActivity.mContext,  "https://www.store.example/weshop/index.php?g=AppInterface&m=Income&a=setAccount1",isReset);
				Intent pwdIntent = new Intent();
				pwdIntent.setClass(GzwGRDetailsActivity.this, GzwPasswordActivity.class);
			}
		});
	}
	
	public void setAccount(String name,String bank,String bank_NO,final Map<String, String> params, final Context context,final String path,String tag){
		// The password is not part of this check. Only name, bank and card number must be non-null
		// and non-empty.
		if (name==null||bank==null||bank_NO==null||name.equals("")||bank.equals("")||bank_NO.equals("")){
			Toast.makeText(context, "您输入的信息不完整!", Toast.LENGTH_SHORT).show();
		}else{
			// luhmCheck returns "true" for a valid card number, otherwise the error text
			String str = CheckBankCard.luhmCheck(bank_NO);
			if(str.equals("true")){
				final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(context);
				dialog.setMessage("正在保存中···");
				dialog.show();
				new Thread(){
					public void run() {
						final String bank_data = GzwHttpUtils.submitPostData(path,params,"utf-8");
						LogUtils.logi("设置银行账户data", bank_data);
						// Prepares a Looper so this worker thread can create the Toasts below.
						Looper.prepare(); 
						if(bank_data.startsWith("{")){
							dialog.dismiss();
							// The request path is passed to the parser along with the reply.
							List<Map<String, Object>> data = GzwParse.setBankparse(bank_data,path);
							int result = (Integer) data.get(0).get("result");
							String msg = (String) data.get(0).get("msg");
							// On result 1 the server message is shown for the long duration and
							// the screen closes. On any other result the screen stays open and
							// shows the message briefly.
							if (result == 1) {
								Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
								finish();
							}
							else {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						}else{
							dialog.dismiss();
							Toast.makeText(context,"请检查网络连接···", Toast.LENGTH_SHORT).show();
						}
						Looper.myLooper().quitSafely();
						Looper.loop(); 
					};
				}.start();
			}else{
				// Shows the text returned by luhmCheck as the error.
				Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
