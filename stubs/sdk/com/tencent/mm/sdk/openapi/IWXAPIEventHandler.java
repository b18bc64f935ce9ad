// Stand-in for the WeChat open SDK (not served by any registry): the callback the app's wxapi
// activities implement; IWXAPI.handleIntent calls onResp with the response carried by the intent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
