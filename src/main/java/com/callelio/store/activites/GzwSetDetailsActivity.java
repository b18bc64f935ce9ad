/*
 * Form that submits the shop's service phone and QQ number. The click handler reads both fields,
 * requires both to be non-empty and the phone to pass GzwUtils.isMobileNum. It then shows a
 * progress dialog and posts both values with the token on a worker thread. When the server answers
 * result 1 the screen closes; otherwise the server's message is shown.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

//信息设置界面
public class GzwSetDetailsActivity extends BaseActivity {

	//电话设置 编辑框
    private EditText set_phone;
    //qq 设置编辑框
    private EditText set_qq;
    // 提交按钮
    private Button set_tijiao;
    private String phone,qq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.gzw_set_msg);
    	setTitleBar(100);
    	
    	set_phone = (EditText) findViewById(R.id.set_phone);
    	set_qq = (EditText) findViewById(R.id.set_qq);
    	
    	set_tijiao = (Button) findViewById(R.id.set_tijiao);
    	set_tijiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone = set_phone.getText().toString();
				qq = set_qq.getText().toString();
				// The map is filled before validation; if a check below fails it is simply
				// discarded.
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", GzwUtils.getToken(mContext));
				params.put("shopServicePhone", phone);
				params.put("shopQQ", qq);
				if(!phone.equals("") && !qq.equals("") && phone != null && qq != null){
					// Only the phone is format-checked; the QQ value just has to be non-empty.
					if(GzwUtils.isMobileNum(phone)){
						final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(mContext);
						dialog.setMessage("正在提交中···");
						dialog.show();
						new Thread(){
							 public void run(){
								String msg_data = GzwHttpUtils.submitPostData("https://www.store-backend.example/weshop/index.php?g=AppInterface&m=retail&a=submitRetailInfo", params, "utf-8");
								Looper.prepare();
								 // A reply not starting with "{" is treated as a network failure;
								 // in both branches the dialog is dismissed before any toast.
								 if(msg_data.startsWith("{")){
									dialog.dismiss();	
									final List<Map<String, Object>> data = GzwParse.parse(msg_data);
									int result = (Integer) data.get(0).get("result");
									String msg = (String)data.get(0).get("msg");
									if(result == 1){
										Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
										finish();
									}else{
										Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
									}
								 }else{
									 dialog.dismiss();
									 Toast.makeText(mContext,"请检查网络连接···", Toast.LENGTH_SHORT).show();
								 }
								// quitSafely before loop makes loop return after the queued
								// messages, so the thread does not stay alive.
								Looper.myLooper().quitSafely();
								Looper.loop();
							 }
						 }.start();	
					}else{
						Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
					}	
				}else{
					Toast.makeText(mContext, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
}
