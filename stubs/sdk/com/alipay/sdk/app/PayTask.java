// Stand-in for the Alipay SDK (not served by any registry): there is no Alipay here, so pay()
// answers UNPAID, in Alipay's documented result format with status 6001 (the user cancelled).
// Nothing here makes it paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
