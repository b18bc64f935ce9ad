/*
 * Downloads the update package from the URL saved in preferences into the cache directory, on a
 * worker thread, and reports whole-percent progress to the UI thread. When the download ends it
 * clears the application's download flag on the UI thread and, only on success, hands the file to
 * the package installer through a FileProvider URI.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callelio.application.MyApplication;
import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.tool.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载管理：下载GzwHomeSetActivity检查更新时保存的新版本安装包，显示进度，下载完成后安装
 */
public class NotificationUpdateActivity extends BaseActivity {

	private ProgressBar progressBar;
	private TextView progressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_update);
		setTitleBar(100);
		progressBar = (ProgressBar) findViewById(R.id.pb_update);
		progressText = (TextView) findViewById(R.id.tv_update_progress);
		final String url = SharedPreferencesUtil.readDownloadUrl(this);
		// The file is named after the URL's last path segment; for example, ".../files/store.apk"
		// becomes "store.apk" in the cache directory.
		final File apk = new File(getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
		new Thread() {
			public void run() {
				download(url, apk);
			}
		}.start();
	}

	/** 在工作线程中下载 */
	private void download(String url, final File apk) {
		boolean ok = false;
		try {
			URLConnection conn = new URL(url).openConnection();
			// getContentLength returns -1 when the server sends no length, and the check below
			// then keeps the percent at 0.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			long done = 0;
			int n, shown = -1;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// Multiplying before dividing keeps the fraction, and long arithmetic avoids
				// overflow on large files. For example, 4,000,000 of 8,000,000 bytes gives 50.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Only a change in the whole percent is posted to the UI thread, so one update
				// goes out per percent step rather than one per 8 KB read.
				if (percent != shown) {
					shown = percent;
					showProgress(percent);
				}
			}
			out.close();
			in.close();
			ok = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The result is copied into a final local so the Runnable can read it.
		final boolean success = ok;
		// The download flag is cleared on both outcomes before the result text is shown.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((MyApplication) getApplication()).setDownload(false);
				if (success) {
					progressText.setText(R.string.screen_update_done);
					install(apk);
				} else {
					progressText.setText(R.string.screen_update_failed);
				}
			}
		});
	}

	private void showProgress(final int percent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(percent);
				progressText.setText(getString(R.string.screen_update_progress, percent));
			}
		});
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority must match a FileProvider declared for this package whose paths cover the
		// cache directory; otherwise getUriForFile throws.
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
				"application/vnd.android.package-archive");
		// The read grant lets the installer open the content URI. NEW_TASK is needed because the
		// installer is a separate app.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
