/*
 * Asks the user to confirm logging out. On confirm it reads the saved token from the "shared"
 * preferences, shows a progress dialog and posts the token to the logout endpoint on a background
 * thread. A reply starting with "{" is parsed. Result 1 opens LoginActivity, clears the isLogin
 * flag, finishes the host activity and broadcasts closeMainActivity. Any other result shows the
 * server's message, and a non-JSON reply closes the dialog with a network hint.
 */
package com.callelio.store.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.activites.LoginActivity;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退出对话框
 */
public class GzwExitDialog extends Dialog {
	private Intent mIntent;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String token;
	public GzwExitDialog(final Context context, int theme) {
		super(context, theme);
		this.setContentView(R.layout.gzw_dialog);
		// The dialog is not cancellable, so only the cancel and confirm buttons close it.
		this.setCancelable(false);
		
		//修改界面显示内容
		TextView dialog_tv2 = (TextView) findViewById(R.id.dialog_tv2);
		dialog_tv2.setText("确定要退出当前账号？");
		
		Button btnCancel = (Button) findViewById(R.id.dialog_qx);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GzwExitDialog.this.dismiss();
			}
		});
		
		Button btnOK = (Button) findViewById(R.id.dialog_qd);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//初始化参数
				preferences = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
				editor = preferences.edit();
				token = preferences.getString("token", "");
				final Map<String,String> params = new HashMap<String,String>();
				params.put("token", token);
				params.put("submit", "1");
				//定义进度对话框
				final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(context);
				dialog.setMessage("正在退出中···");
				dialog.show();
				//退出网络加载
				new Thread(){
					public void run() {
						String exit_data = GzwHttpUtils.submitPostData("https://www.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=logout", params, "utf-8");
						Log.i("exit_data", exit_data);
						// Looper.prepare gives this worker thread a message queue, so the Toasts
						// below can be created here.
						Looper.prepare();
						dialog.dismiss();
						if(exit_data.startsWith("{")){
							List<Map<String,Object>> data = GzwParse.parse(exit_data);
							// If parsing returns null, result stays 0 and the failure branch runs.
							int result = 0;
							String msg = null;
							if(data!=null){
								result = (Integer) data.get(0).get("result");
								msg = (String) data.get(0).get("msg");
							}
							if(result==1){
								ToastUtils.show(context, msg);
								mIntent = new Intent(context, LoginActivity.class);
								mIntent.putExtra("title", "登录");
								context.startActivity(mIntent);
								editor.putBoolean("isLogin", false);
								editor.commit();
								((Activity)context).finish();
								Intent intent = new Intent();
								intent.setAction("closeMainActivity");
								context.sendBroadcast(intent);
							}else{
								dialog.dismiss();
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						}else{
							GzwExitDialog.this.dismiss();
							ToastUtils.show(context, "请检查网络连接···");
						}
						// Calling quitSafely before loop makes loop handle only messages that are
						// already due, such as the Toast posts, and then return so the thread can
						// end.
						Looper.myLooper().quitSafely();
						Looper.loop();
					}
				}.start();
			}
		});
	}
	
}
