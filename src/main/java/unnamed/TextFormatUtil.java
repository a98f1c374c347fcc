/*
 * String helpers: a blank check, a count formatter that switches to units of 万 (ten thousand) from
 * 10000 up, and UTF-8 URL encoding that turns null into an empty string.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

public class TextFormatUtil {
	/**
	 * 判断字符串是否为空或仅含空白字符
	 */
	public static boolean isBlank(String s) {
		if (s == null || s.length() == 0) {
			return true;
		}

		int l = s.length();
		for (int i = 0; i < l; i++) {
			if (!Character.isWhitespace(s.charAt(i))) { //Returns true if the specified character is white space
				return false;
			}
		}
		return true;
	}

	public static String formatWanCount(String sourceFormatNumber) {
		if (TextFormatUtil.isBlank(sourceFormatNumber)) {
			return "0";
		} else {
			try {
				// Thousands separators are stripped first, so "12,345" parses as 12345. Unparsable
				// text returns "0" through the catch.
				sourceFormatNumber = sourceFormatNumber.replaceAll("\\,", "");
				double doubleN = Double.parseDouble(sourceFormatNumber);
				if (doubleN <= 0) {
					return "0";
				} else if (doubleN < 10000) {
					return sourceFormatNumber;
				} else {
					// For example, 123456 / 10000 = 12.3456, rounded half up to one decimal gives
					// 12.3 and the result "12.3万". Anything that rounds to 999.9 or more is capped
					// at "999.9万".
					BigDecimal bd = BigDecimal.valueOf(doubleN / 10000);
					bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
					doubleN = bd.doubleValue();
					
					if (doubleN >= 999.9) {
						return "999.9万";
					} else {
						return doubleN + "万";
					}
				}

			} catch (NumberFormatException e) {
				return "0";
			}
		}
	}
	
	public static String urlEncodeSafe(String str) {
		try {
			// Null or empty input encodes to "". UTF-8 support is required of every Java platform,
			// so the catch does not run in practice.
			if (TextUtils.isEmpty(str)) {
				str = "";
			}
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
