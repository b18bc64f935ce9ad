package com.callelio.store.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统分享
 */
public class ShareUtils {

	/**
	 * Sends up to nine local pictures with the text to WeChat Moments; without WeChat the system
	 * chooser offers the other apps that take several pictures.
	 */
	public static void share9PicsToWXCircle(Context context, String text, List<String> imagePaths) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (int i = 0; i < imagePaths.size() && i < 9; i++) {
			uris.add(Uri.fromFile(new File(imagePaths.get(i))));
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra("Kdescription", text);
		intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent.setComponent(null);
			intent = Intent.createChooser(intent, "分享到");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
