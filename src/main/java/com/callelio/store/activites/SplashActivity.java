/*
 * Shows a splash for two seconds, then sends the user to GuideActivity on first run; otherwise
 * accessMain reads saved credentials from the "shared" preferences. When isLogin is set and the
 * username and password are non-empty, it posts a login on a Timer thread one second later and
 * passes the reply to GzwUtils.setLogin. Otherwise, after two seconds, it opens LoginActivity when
 * isLogin is set, or FirstStartActivity if not. onPause finishes the activity, so it leaves the
 * back stack once another screen covers it. JPush is told of resume and pause.
 */
package com.callelio.store.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.callelio.store.R;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.GzwUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	boolean isFirstIn = false;
	private SharedPreferences preferences;
	public SharedPreferences.Editor editor;
	public String id;
	public String token;
	private Intent mIntent;
	private String login_data;//接口返回的json数据
	private String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);
		ViewUtils.inject(this);
		preferences = getSharedPreferences("shared", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// A missing key counts as first run; this class never writes the key.
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		
		//引导页计时器
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				if(isFirstIn){
					mIntent = new Intent(SplashActivity.this,GuideActivity.class);
					startActivity(mIntent);
					SplashActivity.this.finish();
				}else{
					accessMain();
				}
			}
		}, 2000);
	}
	
	//进入主页
	private void accessMain() {
		// The check-update state is reset to "0" each time this path runs.
		SharedPreferencesUtil.writeCheckUpdateState("0", getApplicationContext());//是否检测更新
		String username = preferences.getString("username", "");
		password = preferences.getString("password", "");
		boolean isLogin = preferences.getBoolean("isLogin", false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("data[shop_phone]", username);
		params.put("data[shop_pass]", password);
		params.put("submit", "1");
		Timer timer = new Timer();
		if (isLogin && password != null && !username.equals("") && !password.equals("")) {
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					// A blocking HTTP call, run on the Timer's background thread.
					login_data = GzwHttpUtils.submitPostData("https://www.store.example/weshop/index.php?g=AppInterface&m=Shop&a=login", params, "utf-8");
					// quitSafely is requested before loop, so loop handles the messages setLogin
					// has already queued on this thread and then returns, which lets the timer
					// thread end.
					Looper.prepare();
					GzwUtils.setLogin(SplashActivity.this, login_data, password, 0);
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			};
			timer.schedule(timerTask, 1000);
		}else {
			TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					// Reached when isLogin is false or a saved credential is empty; isLogin with a
					// blank username or password still goes to LoginActivity.
					if (isLogin&& password != null) {
						mIntent = new Intent(SplashActivity.this,LoginActivity.class);
						mIntent.putExtra("title", "登录");
						startActivity(mIntent);
						finish();
					}else {
						startActivity(new Intent(SplashActivity.this,FirstStartActivity.class));
						finish();
					}
				}
			};
			timer.schedule(task, 2000);
		}
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		// Finishing on every pause means returning to the app never shows the splash again.
		finish();
	}
}
