/*
 * Sends a blocking URL-encoded form POST with HttpURLConnection and reads the whole reply as text
 * in the given encoding.
 */
package com.callelio.store.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步表单提交
 */
public class GzwHttpUtils {

	/**
	 * POST a form (application/x-www-form-urlencoded) and return the reply body. Blocks, so call it
	 * off the UI thread. A null value is sent as an empty one; any failure returns "", never null.
	 */
	public static String submitPostData(String strUrl, Map<String, String> params, String encode) {
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// "&" goes only between pairs, so {a=1, b="x y"} gives "a=1&b=x+y".
					if (body.length() > 0) {
						body.append("&");
					}
					String value = entry.getValue() == null ? "" : entry.getValue();
					body.append(URLEncoder.encode(entry.getKey(), encode)).append("=")
							.append(URLEncoder.encode(value, encode));
				}
			}
			// Content-Length is the byte count in the chosen encoding, not the character count.
			byte[] data = body.toString().getBytes(encode);

			HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + encode);
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();

			// A status other than 200 yields "" without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return "";
			}
			String result = readAll(conn.getInputStream(), encode);
			conn.disconnect();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String readAll(InputStream in, String encode) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// All bytes are collected before decoding, so a multibyte character split across two
		// 4096-byte reads still decodes correctly.
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		return new String(bytes.toByteArray(), encode);
	}
}
