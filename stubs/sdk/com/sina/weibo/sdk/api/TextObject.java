// Stand-in for the Sina Weibo SDK (not served by any registry): a plain data holder for the text
// part of a Weibo share (RuntShare builds one and never sends it).
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
