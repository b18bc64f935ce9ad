/*
 * Shows the shop's contact phone and QQ. onCreate opens a loading dialog and fetches both values
 * with the token on a worker thread. On result 1 they are posted through handler to the text views
 * on the main thread; any other outcome is reported with a toast from the worker.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 信息显示界面
public class GzwShowDetailsActivity extends BaseActivity {
	
	// 显示qq
	private TextView show_qq;
	// 显示电话
	private TextView show_phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_show_msg);
		setTitleBar(100);
		
		show_phone = (TextView) findViewById(R.id.show_phone);
		show_qq = (TextView) findViewById(R.id.show_qq);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载中···");
		dialog.show();
		new Thread(){
			 public void run(){
				String msg_data = GzwHttpUtils.submitPostData("https://www.store-backend.example/weshop/index.php?g=AppInterface&m=retail&a=getRetailInfo", params, "utf-8");
				Looper.prepare();
				 if(msg_data.startsWith("{")){
					dialog.dismiss();	
					// Parsed with showDisContectParse, whose first entry carries result, msg,
					// phone and qq.
					List<Map<String, Object>> data = GzwParse.showDisContectParse(msg_data);
					int result = (Integer) data.get(0).get("result");
					final String msg = (String)data.get(0).get("msg");
					
					if(result == 1){
						// Copied into final locals so the posted runnable can use them after this
						// thread moves on.
						final String phone = (String)data.get(0).get("phone");
						final String qq = (String)data.get(0).get("qq");
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								show_phone.setText(phone);
								show_qq.setText(qq);
							}
						});
					}else{
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
					
				 }else{
					 dialog.dismiss();
					 Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				 }
				 // Ends the worker's looper after queued messages so the thread finishes.
				 Looper.myLooper().quitSafely();
				 Looper.loop();
			 }
		 }.start();
	}
	
	/**
	 * Bound to the main thread's looper because it is created while the activity is constructed.
	 */
	private Handler handler = new Handler();
}
