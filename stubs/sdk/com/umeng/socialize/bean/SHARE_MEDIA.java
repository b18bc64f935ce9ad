// Stand-in for the Umeng social share SDK (not served by any registry): the share platforms
// ShareActivity names (WEIXIN_FAVORITE is the name its listener checks for).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
