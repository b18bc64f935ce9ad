/*
 * Switch for automatic supply verification. getPort reads the current flag from the backend and,
 * on the main thread, stores it in status_code and sets the button's on or off background. Each
 * click sends the opposite value through setAuditPort. After a successful save, setAuditPort posts
 * getPort to handler, so the button and status_code are refreshed from the server rather than
 * flipped locally.
 */
package com.callelio.store.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 供货设置界面
 */
public class GzwSupplierSetActivity extends BaseActivity {

	// 设置按钮
	private Button sup_set_but;
	 // 要提交的自动审核设置，以及当前的自动审核状态
	private String supplyAuto,status_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_sup_set);
		setTitleBar(100);

		sup_set_but = (Button) findViewById(R.id.sup_set_but);
		
		getPort();
		
		sup_set_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// 切换自动审核状态：当前开启则关闭，否则开启
				if("1".equals(status_code)){
					supplyAuto = "0";
					Log.i("设置不自动", "访问到了");
					setAuditPort();
				}else{
					supplyAuto = "1";
					Log.i("设置自动", "访问到了");
					setAuditPort();
				}
				
			}
		});

	}

	// 设置自动审核
	private void setAuditPort() {
		// supplyAuto is copied into the map now, so a later click cannot change what this request
		// sends.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("supplyAuto", supplyAuto);
		Log.i("传入参数的设置码", supplyAuto);

		new Thread() {
			public void run() {
				String dis_data = GzwHttpUtils.submitPostData(
						"https://www.store-backend.example/weshop/index.php?g=AppInterface&m=supply&a=setAutoVerify",
						params, "utf-8");
				Looper.prepare();
				if (dis_data.startsWith("{")) {
					final List<Map<String, Object>> data = GzwParse.parse(dis_data);
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");

					if (result == 1) {
						Toast.makeText(mContext, msg,
								Toast.LENGTH_SHORT).show();
						// Re-reading the flag after the save keeps status_code matching the
						// server, so the next click flips the right way.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								getPort();
							}
						});
					} else {
						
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
	}

	/**
	 * Created on the main thread during construction; getPort's runnable runs through it, so
	 * status_code is written on the same thread the click handler reads it from.
	 */
	private Handler handler = new Handler();
	/*
	 * 获得审核标识，以决定按钮的背景图像
	 * */
	private void getPort() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		new Thread() {
			public void run() {
				String get_examine_data = GzwHttpUtils
						.submitPostData(
								"https://www.store-backend.example/weshop/index.php?g=AppInterface&m=Supply&a=getAutoVerify",
								params, "utf-8");
				Looper.prepare();
				// Any reply not starting with "{" is reported as a network problem and leaves
				// status_code and the button as they were.
				if (get_examine_data.startsWith("{")) {
					List<Map<String, Object>> data = GzwParse
							.getExamineParse(get_examine_data);
					int result = (Integer) data.get(0).get("result");
					final String msg = (String) data.get(0).get("msg");

					if (result == 1) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								status_code = (String) data.get(0).get("supplyAuto");
								if (status_code.equals("1")) {
									sup_set_but.setBackgroundResource(R.drawable.sup_set_kaiqi);
								} else {
									sup_set_but.setBackgroundResource(R.drawable.sup_set_guanbi);
								}
							}
						});
						
					} else {
						Toast.makeText(mContext, msg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络连接···",
							Toast.LENGTH_SHORT).show();
				}
				// quitSafely before loop lets the worker's looper finish queued messages and
				// return, ending the thread.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}
}
