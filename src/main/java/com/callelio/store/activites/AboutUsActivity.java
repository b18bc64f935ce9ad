/*
 * Shows the installed app's version name and a fixed web address under the title bar.
 */
package com.callelio.store.activites;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.callelio.store.base.BaseActivity;

/**
 * 关于我们
 * 
 *
 */
public class AboutUsActivity extends BaseActivity {

	private TextView versionName;
	private TextView webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitleBar(100);
		versionName = (TextView) findViewById(R.id.tv_about_us_version_name);
		webUrl = (TextView) findViewById(R.id.tv_about_us_web_url);
		versionName.setText(getVersion());
		webUrl.setText("www.shop.example");
	}

	// 获取版本号
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "not found！";
		}
	}
}
