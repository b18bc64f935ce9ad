/*
 * Builds the settings screen: feedback, beginner help, change password, check for updates, exit
 * and about. Annotated views are injected with xUtils, icon glyphs get a font from assets, and
 * each row opens its screen or dialog. checkUpdate posts to the update endpoint and stores the
 * download URL in SharedPreferences. It compares the server versionCode with the installed one and
 * shows a confirm dialog when the server's is higher. Confirming opens NotificationUpdateActivity
 * and sets the application's download flag. When the launching intent carries "push" equal to
 * "push", the check runs as soon as the screen opens.
 */
package com.callelio.store.activites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelio.application.MyApplication;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.GzwExitDialog;
import com.callelio.store.tool.RuntFeatureFunction;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GzwHomeSetActivity extends BaseActivity{
	public static Activity instance = null;
	
	/**
	 * 反馈
	 */
	@ViewInject(R.id.fankui_icon)
	private TextView fankui_icon;
	/**
	 * 修改密码
	 */
	@ViewInject(R.id.update_icon)
	private TextView update_icon;
	
	/**
	 * 检测更新
	 */
	@ViewInject(R.id.update_app_icon)
	private TextView update_app_icon;
	/**
	 * 退出登录
	 */
	@ViewInject(R.id.exit_icon)
	private TextView exit_icon;
	/**
	 * 关于我们
	 */
	@ViewInject(R.id.about_me)
	private TextView about_me;

	private Typeface iconfont;
	@ViewInject(R.id.next1)
	private TextView next1;
	@ViewInject(R.id.next2)
	private TextView next2;
	@ViewInject(R.id.next3)
	private TextView next3;
	@ViewInject(R.id.next4)
	private TextView next4;
	@ViewInject(R.id.next5)
	private TextView next5;

	@ViewInject(R.id.next7)
	private TextView next7;
	/**
	 * 设置项
	 */
	private RelativeLayout home_set_layout1, home_set_layout2,
			home_set_layout3, home_set_layout4, home_set_layout5,home_set_help;

	/**
	 * Copy of the "push" intent extra, read once in onCreate.
	 */
	private String reciverPush;
	@ViewInject(R.id.tv_current_version)
	private TextView tvCurrentVersion;
	
	private MyApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		app=(MyApplication)getApplication();
		setContentView(R.layout.gzw_home_set);
		setTitleBar(100);
		// Injection must follow setContentView so the annotated ids resolve in the inflated
		// layout. initIcon must follow injection because it uses those fields.
		ViewUtils.inject(this);
		initIcon();
		home_set_layout1 = (RelativeLayout) findViewById(R.id.home_set_layout1);
		home_set_layout2 = (RelativeLayout) findViewById(R.id.home_set_layout2);
		home_set_layout3 = (RelativeLayout) findViewById(R.id.home_set_layout3);
		home_set_layout4 = (RelativeLayout) findViewById(R.id.home_set_layout4);
		home_set_layout5 = (RelativeLayout) findViewById(R.id.home_set_layout5);
		home_set_help = (RelativeLayout) findViewById(R.id.home_set_help);

		reciverPush = getIntent().getStringExtra("push");
		// Only the exact value "push" starts an update check without a tap.
		if (reciverPush.equals("push")) {
			checkUpdate();
		}
		home_set_layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GzwHomeSetActivity.this,
						GzwFeedbackActivity.class);
				intent.putExtra("title", "用户反馈");
				startActivity(intent);
				
			}
		});
		//新手帮助
		home_set_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mContext, HelpActivity.class);
				intent.putExtra("title", "新手帮助");
				startActivity(intent);
			}
		});
		home_set_layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重置登录密码
				Intent intent = new Intent(GzwHomeSetActivity.this,
						ChangePasswordActivity.class);
				intent.putExtra("title", "修改密码");
				// The integer extra tag 2 is passed to ChangePasswordActivity alongside the title.
				intent.putExtra("tag", 2);
				startActivity(intent);
			}
		});

		home_set_layout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		// The label reads "v" followed by the installed version name.
		tvCurrentVersion.setText("v"
				+ RuntFeatureFunction.getAppVersionName(mContext));
		home_set_layout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GzwExitDialog dialog = new GzwExitDialog(
						GzwHomeSetActivity.this, R.style.gzwDialogTheme);
				dialog.show();
			}
		});

		home_set_layout5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GzwHomeSetActivity.this,
						AboutUsActivity.class);
				intent.putExtra("title", "关于我们");
				startActivity(intent);
			}
		});
	}
	
	
	
	/**
	 * Applies one icon font from assets to the eleven icon and arrow views; the version label
	 * keeps its default typeface.
	 */
	private void initIcon() {

		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		fankui_icon.setTypeface(iconfont);
		update_icon.setTypeface(iconfont);
		update_app_icon.setTypeface(iconfont);
		exit_icon.setTypeface(iconfont);
		about_me.setTypeface(iconfont);
		next1.setTypeface(iconfont);
		next7.setTypeface(iconfont);
		next2.setTypeface(iconfont);
		next3.setTypeface(iconfont);
		next4.setTypeface(iconfont);
		next5.setTypeface(iconfont);
	}

	/*************************************************************************************
	 * 获取新版本的功能函数
	 */
	private String addr;
	private String versionCode;

	/**
	 * The request uses fixed values for token and shop. The progress dialog is hidden in the
	 * success branch, the non-"1" branch and the encoding/JSON error branch.
	 */
	public void checkUpdate() {
		Map<String, String> params = new HashMap<>();
		params.put("token", "token");
		params.put("shop", "1");
		showProgressDialog("正在检查更新...");
		AUtils.post("https://www.shop.example/weshop/index.php?g=AppInterface&m=Update&a=appUpdate", params,
				new AUtils.Callback() {

					@Override
					public void response(String url, byte[] bytes) {
						String json;
						try {
							json = new String(bytes, "utf-8");
							JSONObject obj = new JSONObject(json);
							// The result is compared as the string "1"; any other value shows the
							// server's msg.
							if (obj.getString("result").equals("1")) {
								hideProgressDialog();
								JSONObject data = obj.getJSONObject("data");
								// The URL is built from a fixed upload path plus the "app" file
								// name. It is saved before any version comparison, so it is stored
								// even when no update is offered.
								addr = "https://www.shop.example/weshop/data/upload/app/" + data.getString("app");
								versionCode = data.getString("versionCode");
								// 将下载地址保存到缓存
								SharedPreferencesUtil.writeDownloadUrl(addr,
										mContext);
								PackageManager manager = getPackageManager();
								PackageInfo info;
								try {
									info = manager.getPackageInfo(
											getPackageName(), 0);
									int currentVersionCode = info.versionCode;
									// An empty versionCode, a null one or the literal text "null"
									// ends the check with no toast or dialog.
									if (versionCode != null
											&& !versionCode.equals("")
											&& !versionCode.equals("null")) {
										// An exact string match means up to date; otherwise the
										// server value is compared as an int. For example, server
										// "12" against installed 10 shows the dialog, while server
										// "9" shows the up-to-date toast.
										if (versionCode
												.equals(currentVersionCode + "")) {
											ToastUtils.show(
													getApplicationContext(),
													"已是最新版本，无需更新!");
										} else {
											if (Integer
													.parseInt(versionCode) > currentVersionCode) {
												showDialog();
											} else {
												ToastUtils.show(
														getApplicationContext(),
														"已是最新版本，无需更新!");
											}
										}
									}
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}

							} else {
								hideProgressDialog();
								ToastUtils.show(getApplicationContext(), obj.optString("msg"));
							}
						} catch (UnsupportedEncodingException
								| JSONException e1) {
							e1.printStackTrace();
							hideProgressDialog();
							ToastUtils.show(getApplicationContext(), "请检查网络连接···");
						}
					}

					@Override
					public boolean isCanncel(String url) {
						return false;
					}
				});
	}
	/**
	 * Builds a full-width, content-high dialog centred on screen from update_dialog. dialog_qd
	 * confirms the download and dialog_qx only dismisses. A touch outside also closes it.
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.update_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setGravity(Gravity.CENTER);

		Button qd = (Button) view.findViewById(R.id.dialog_qd);
		final Button qx = (Button) view.findViewById(R.id.dialog_qx);

		qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				Intent intent = new Intent(GzwHomeSetActivity.this,
						NotificationUpdateActivity.class);
				intent.putExtra("title", "下载管理");
				startActivity(intent);
				// The flag is set after the download screen has been started.
				app.setDownload(true);
			}
		});

		qx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
