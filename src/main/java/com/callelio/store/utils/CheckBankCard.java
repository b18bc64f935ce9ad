package com.callelio.store.utils;

/**
 * 银行卡号校验（Luhn）
 */
public class CheckBankCard {

	/**
	 * Returns "true" when the card number passes the Luhn check, otherwise the text to show.
	 */
	public static String luhmCheck(String cardNo) {
		if (!cardNo.matches("\\d{15,19}")) {
			return "银行卡号应为15至19位数字";
		}
		int sum = 0;
		boolean doubled = false;
		for (int i = cardNo.length() - 1; i >= 0; i--) {
			int digit = cardNo.charAt(i) - '0';
			if (doubled) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			doubled = !doubled;
		}
		return sum % 10 == 0 ? "true" : "银行卡号校验错误，请重新输入";
	}
}
