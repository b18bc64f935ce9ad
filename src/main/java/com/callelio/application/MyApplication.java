/*
 * Sets up the global Universal Image Loader with default settings when the process starts, and
 * keeps a download flag that NotificationUpdateActivity clears when a download ends.
 */
package com.callelio.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用程序：初始化图片加载，记录是否正在下载新版本
 */
public class MyApplication extends Application {

	private boolean download;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void setDownload(boolean download) {
		this.download = download;
	}
}
