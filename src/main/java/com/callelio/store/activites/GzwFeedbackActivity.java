/*
 * Collects free-text feedback and posts it to the server. The button handler trims the input and
 * rejects text shorter than ten characters. It then shows a progress dialog and sends the token,
 * submit=1 and the content from a worker thread. The thread reports the outcome by Toast and
 * closes the screen on success.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户反馈界面
 * 提交反馈内容不能少于十个字
 */
public class GzwFeedbackActivity extends BaseActivity {
	
	private EditText feedback_text;
	private Button feedback_but;
	/**
	 * Holds the trimmed text of the latest tap, written on each click before validation.
	 */
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_user_feedback);
		setTitleBar(100);
		
		feedback_text = (EditText) findViewById(R.id.feedback_text);
		feedback_but = (Button) findViewById(R.id.feedback_but);
		
		feedback_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = feedback_text.getText().toString().trim();
				// Length is counted after trimming, so "  short  " has 5 characters and is
				// rejected. An empty box is rejected too.
				if (!content.equals("")&&content!=null&&content.length()>=10){
					final Map<String, String> params = new HashMap<String, String>();
					params.put("token", GzwUtils.getToken(BaseActivity.mContext));
					params.put("submit", "1");
					params.put("content", content);
					
					final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(GzwFeedbackActivity.this);
					dialog.setMessage("正在提交中···");
					dialog.show();
					new Thread(){
						public void run() {
							final String feedback_data = GzwHttpUtils.submitPostData("https://www.store.example/weshop/index.php?g=AppInterface&m=Shop&a=feedBack",params,"utf-8");
							LogUtils.logi("data", feedback_data);
							// A Looper is prepared because the Toasts below are made on this
							// worker thread.
							Looper.prepare(); 
							if(feedback_data.startsWith("{")){
								dialog.dismiss();
								List<Map<String, Object>> data = GzwParse.parse(feedback_data);
								int result = (Integer) data.get(0).get("result");
								String msg = (String) data.get(0).get("msg");
								// On result 1 the fixed success text is shown and the activity
								// finishes. Otherwise the server's msg is shown and the user can
								// edit and resubmit.
								if (result == 1) {
									Toast.makeText(GzwFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
									finish();
								}
								else {
									Toast.makeText(GzwFeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							}else{
								dialog.dismiss();
								Toast.makeText(GzwFeedbackActivity.this,"请检查网络连接···", Toast.LENGTH_SHORT).show();
							}

							// Quit is requested before loop, so loop returns after the messages
							// already due and the thread ends.
							Looper.myLooper().quitSafely();
							Looper.loop(); 
						};
					}.start();
				}else{
					Toast.makeText(GzwFeedbackActivity.this, "反馈字数不符合要求", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
