// Stand-in for the Sina Weibo SDK (not served by any registry): a plain data holder for the
// request carrying a WeiboMultiMessage (RuntShare builds one and never sends it).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

	public String transaction;
	public WeiboMultiMessage multiMessage;
}
