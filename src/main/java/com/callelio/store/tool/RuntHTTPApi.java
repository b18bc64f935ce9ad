/*
 * Wraps backend calls. Each request URL is BASE_URL plus a query string, sent either as a
 * URL-encoded form through GzwHttpUtils or as a multipart body built here with commons-httpclient.
 * Every reply is logged. JSON replies are parsed with fastjson, keeping field order, then
 * rewritten in place by toValue so callers get nested Maps, JSONArrays and Strings; printMap walks
 * such a result into the log.
 */
package com.callelio.store.tool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.callelio.store.utils.GzwHttpUtils;
import com.callelio.store.utils.LogUtils;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 后台接口：query ("g=AppInterface&m=...&a=...") 加参数，返回解析后的Map
 */
public class RuntHTTPApi {

	public static final String BASE_URL = "https://www.shop.example/weshop/index.php?";

	private static final String ENCODE = "utf-8";

	/**
	 * Form POST to the backend. JSON objects come back as Maps, arrays as lists whose toString() is
	 * their JSON text, every other value as a String. Null when the request or the parse fails.
	 */
	public static Map<String, Object> toReApi(String query, Map<String, String> params) {
		// submitPostData returns "" instead of null on failure, so a failed request reaches toMap
		// as an empty body.
		String json = GzwHttpUtils.submitPostData(BASE_URL + query, params, ENCODE);
		LogUtils.logi("RuntHTTPApi", query + " -> " + json);
		return toMap(json);
	}

	/**
	 * Multipart POST: String values as fields, a List of Files as one file part each under the
	 * same name. Same result as toReApi.
	 */
	public static Map<String, Object> toReApiMultiUpload(String query, Map<String, Object> params) {
		String json = postMultipart(query, params);
		LogUtils.logi("RuntHTTPApi", query + " -> " + json);
		// postMultipart signals failure with null, which skips parsing.
		return json == null ? null : toMap(json);
	}

	/**
	 * Multipart POST with single File values; returns the raw reply body ("" on failure).
	 */
	public static String toReApiMultiUploadJson(String query, Map<String, Object> params) {
		String json = postMultipart(query, params);
		LogUtils.logi("RuntHTTPApi", query + " -> " + json);
		// Failure maps to "", the same as submitPostData.
		return json == null ? "" : json;
	}

	/** Logs a result map, nested maps indented. */
	public static void printMap(Map<String, Object> map, String prefix) {
		if (map == null) {
			LogUtils.logi("RuntHTTPApi", prefix + "null");
			return;
		}
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Nested maps recurse with four more spaces of indent; arrays and strings print on one
			// line through toString.
			if (entry.getValue() instanceof Map) {
				LogUtils.logi("RuntHTTPApi", prefix + entry.getKey() + ":");
				printMap((Map<String, Object>) entry.getValue(), prefix + "    ");
			} else {
				LogUtils.logi("RuntHTTPApi", prefix + entry.getKey() + " = " + entry.getValue());
			}
		}
	}

	private static String postMultipart(String query, Map<String, Object> params) {
		PostMethod post = new PostMethod(BASE_URL + query);
		try {
			List<Part> parts = new ArrayList<Part>();
			// A File value becomes one file part. A List gives one part per element, each cast to
			// File, so a non-File element throws and the catch below returns null. Any other value
			// becomes a text field, with null sent as empty.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof File) {
					parts.add(new FilePart(entry.getKey(), (File) value));
				} else if (value instanceof List) {
					for (Object file : (List<?>) value) {
						parts.add(new FilePart(entry.getKey(), (File) file));
					}
				} else {
					parts.add(new StringPart(entry.getKey(), value == null ? "" : value.toString(), ENCODE));
				}
			}
			post.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[parts.size()]),
					post.getParams()));
			// Any status but 200 returns null without reading the body.
			int status = new HttpClient().executeMethod(post);
			if (status != HttpStatus.SC_OK) {
				return null;
			}
			return new String(post.getResponseBody(), ENCODE);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early return and the catch.
			post.releaseConnection();
		}
	}

	private static Map<String, Object> toMap(String json) {
		try {
			// OrderedField keeps keys in reply order, so iteration and printMap follow the
			// server's order.
			JSONObject obj = JSON.parseObject(json, Feature.OrderedField);
			return obj == null ? null : (Map<String, Object>) toValue(obj);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * {"code":1,"data":{"ok":true},"list":[1]} becomes code "1", data a Map with ok "true", and
	 * list a JSONArray holding "1". Objects and arrays are changed in place and returned; null
	 * stays null.
	 */
	private static Object toValue(Object value) {
		if (value instanceof JSONObject) {
			for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
				// setValue writes into the same JSONObject during iteration without adding or
				// removing keys, so the loop is unaffected.
				entry.setValue(toValue(entry.getValue()));
			}
			return value;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.size(); i++) {
				array.set(i, toValue(array.get(i)));
			}
			return array;
		}
		return value == null ? null : value.toString();
	}
}
