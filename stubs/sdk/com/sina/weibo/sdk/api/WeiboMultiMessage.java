// Stand-in for the Sina Weibo SDK (not served by any registry): a plain data holder for a Weibo
// share of text, image and web page (RuntShare builds one and never sends it).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}
