// Stand-in for the Sina Weibo SDK (not served by any registry): generateGUID() gives a new random
// unique id (RuntShare uses it as a web page's identify).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
