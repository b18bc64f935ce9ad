// Stand-in for the WeChat open SDK (not served by any registry): the base of the requests the app
// hands to IWXAPI.sendReq (SendMessageToWX.Req for a share, PayReq for a payment).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
