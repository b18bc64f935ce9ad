// Stand-in for the Umeng social share SDK (not served by any registry): the share builder. There is no
// share platform here, so share() keeps the action in SHARED (a test reads what the app shared
// there: platform, text, title, media, targetUrl) and, as a finished share would, reports
// onResult(platform) to its callback on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {

	/** Every action whose share() was called, oldest first. */
	public static final List<ShareAction> SHARED = Collections.synchronizedList(new ArrayList<ShareAction>());

	public final Activity activity;
	public SHARE_MEDIA platform;
	public UMShareListener callback;
	public String text;
	public String title;
	public UMImage media;
	public String targetUrl;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public void share() {
		SHARED.add(this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(platform);
			}
		});
	}
}
