// Stand-in for the WeChat open SDK (not served by any registry): a web page to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
