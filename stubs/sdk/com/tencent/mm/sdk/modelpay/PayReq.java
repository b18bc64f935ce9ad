// Stand-in for the WeChat open SDK (not served by any registry): a payment request, filled by
// PayWeChatActivity from the server's signed prepay order.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
	public String extData;

	@Override
	public int getType() {
		return 5; // payment, in this stand-in
	}
}
