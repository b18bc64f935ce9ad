// Stand-in for the Tencent QQ open SDK (not served by any registry): getMainHandler() gives a
// Handler on the main Looper, on which the app posts its QQ shares.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
