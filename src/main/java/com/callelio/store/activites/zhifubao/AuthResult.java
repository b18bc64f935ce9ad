package com.callelio.store.activites.zhifubao;

import java.util.Map;

/**
 * Reads the map an Alipay authorization returns: resultStatus, memo and result, where result is a
 * query string such as result_code=200&auth_code=xxx. With removeBrackets a value's surrounding
 * quotes or braces are dropped.
 */
public class AuthResult {

	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (result == null) {
			return;
		}
		for (String pair : result.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			String value = pair.substring(eq + 1);
			if (removeBrackets) {
				value = removeBrackets(value);
			}
			if (key.equals("result_code")) {
				resultCode = value;
			} else if (key.equals("auth_code")) {
				authCode = value;
			}
		}
	}

	private static String removeBrackets(String value) {
		if (value.length() >= 2) {
			char first = value.charAt(0);
			char last = value.charAt(value.length() - 1);
			if ((first == '"' && last == '"') || (first == '{' && last == '}')) {
				return value.substring(1, value.length() - 1);
			}
		}
		return value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
