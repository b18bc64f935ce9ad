// Stand-in for the Tencent QQ open SDK (not served by any registry): the type of MainActivity.mQQ.
// There is no QQ app here, so shareToQQ / shareToQzone keep the shared Bundle in QQ_SHARES /
// QZONE_SHARES (a test reads what the app shared there) and, as a finished share would, call the
// listener's onComplete on the main thread (a listener the app leaves null gets no call).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {

	/** Every Bundle handed to shareToQQ, oldest first. */
	public static final List<Bundle> QQ_SHARES = Collections.synchronizedList(new ArrayList<Bundle>());
	/** Every Bundle handed to shareToQzone, oldest first. */
	public static final List<Bundle> QZONE_SHARES = Collections.synchronizedList(new ArrayList<Bundle>());

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		QQ_SHARES.add(params);
		complete(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		QZONE_SHARES.add(params);
		complete(listener);
	}

	private static void complete(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				listener.onComplete(response);
			}
		});
	}
}
