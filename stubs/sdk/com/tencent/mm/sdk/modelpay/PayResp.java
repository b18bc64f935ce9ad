// Stand-in for the WeChat open SDK (not served by any registry): the response to a PayReq, handed to
// WXPayEntryActivity.onResp.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	/** The PayReq's extData, handed back unchanged. */
	public String extData;

	@Override
	public int getType() {
		return 5; // payment, as PayReq
	}
}
