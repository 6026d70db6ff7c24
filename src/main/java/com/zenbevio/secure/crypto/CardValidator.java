/*
 * Checks form input strings (names, mobile numbers, money amounts and expiry dates) with regular
 * expressions and date parsing. Bad input returns false rather than throwing.
 */
package com.zenbevio.secure.crypto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardValidator {
	public static boolean isChineseName(String name) {
		if (!ResourceHelper.isEmpty(name)) {
			// Accepts 2 to 30 characters drawn from the CJK ideograph range plus the bullet and
			// middle-dot separators.
			return Pattern.matches("[\u4e00-\u9fa5\u2022\u00b7]{2,30}", name);
		} else {
			return false;
		}
	}

	public static boolean isPhoneNumber(String phone) {
		// 判断 11 位数字，并且第一位数字是 1

		if (!ResourceHelper.isEmpty(phone)) {
			// Spaces at either end are trimmed before matching, but spaces or dashes inside the
			// number make it fail.
			return Pattern.matches("1[0-9]{10}", phone.trim());
		} else {
			return false;
		}
	}

	/** The name the card-signing page calls isChineseName by. */
	public static boolean isValidName(String name) {
		return isChineseName(name);
	}

	/** The name the bound-card pages call isPhoneNumber by. */
	public static boolean isValidMobile(String phone) {
		return isPhoneNumber(phone);
	}

	/** The name the sign-card page calls isPhoneNumber by. */
	public static boolean isValid(String phone) {
		return isPhoneNumber(phone);
	}

	public static boolean isPositiveAmount(String amount) {
		// 两位小数，金额 > 0.0
		if (!ResourceHelper.isEmpty(amount)) {
			if (isDecimalNumber(amount)) {
				// The format check comes first so that parseDouble cannot throw. The 0.01 floor
				// rejects "0" and "0.00", while "0.01" and "5" pass.
				return Double.parseDouble(amount) >= 0.01;
			}
		}
		return false;
	}

	/** 判断字符串是否为数字类型，包括数字和小数位真分数 */
	public static boolean isDecimalNumber(String text) {
		if (text == null || text.equals("") || text.equals("null")) {
			return false;
		}
		// 正则表达式
		else if (!CardValidator.isDigits(text)) {
			// A non-integer needs at least one digit before the point and one or two after it:
			// "3.5" passes, while ".5" and "3.456" fail.
			Pattern pattern = Pattern.compile("^[0-9]{1,}\\.[0-9]{1,2}$");
			Matcher matcher = pattern.matcher(text);
			if (matcher.matches()) {
				return true;
			}
			return false;
		}
		return true;
	}

	/** 判断字符串text是否为数字类型 */
	public static boolean isDigits(String text) {
		// The * quantifier also matches the empty string, which isDecimalNumber screens out
		// beforehand.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(text);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	private static class InvalidDateException extends Exception {
	}

	public static boolean isValidDate(String date) {
		try {
			if (!ResourceHelper.isEmpty(date)) {
				// "长期" 表示长期有效
				if (date.equalsIgnoreCase("长期")) {
					return true;
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				Date myDate = format.parse(date);
				// Reformatting and comparing rejects text that the lenient parser accepted but
				// altered. Examples are a 31st in a 30-day month, which rolls into the next month,
				// or extra characters after the eight digits.
				if (!format.format(myDate).equalsIgnoreCase(date)) {
					throw new InvalidDateException();
				}

				// A date must fall no earlier than the truncated current time and no later than
				// DateUtils.offset(now, 30). Failing either bound throws, and the method returns
				// false.
				Date dateMin = new Date();
				Date dateMax = DateUtils.offset(dateMin, 30);

				dateMin = DateUtils.truncate(dateMin);
				if (myDate.before(dateMin)) {
					throw new InvalidDateException();
				}
				if (myDate.after(dateMax)) {
					throw new InvalidDateException();
				}

				return true;
			}
		} catch (ParseException | InvalidDateException e) {

		}

		return false;
	}
}
