// Stand-in for the WeChat open SDK (not served by any registry): the share request (Req: message and
// scene, chat or Moments) and its response (Resp).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2; // share, in this stand-in
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return 2; // share, in this stand-in
		}
	}
}
