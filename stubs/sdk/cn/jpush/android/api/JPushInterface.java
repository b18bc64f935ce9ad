// Stand-in for the JPush SDK (not served by any registry): onResume / onPause are plain no-ops
// (there is no push service here, and the app reads nothing back from them).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
