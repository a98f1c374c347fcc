/*
 * String helpers for URLs: trimSurrounding strips one leading and one trailing copy of a marker,
 * and prefixWithEncoded trims, UTF-8 URL-encodes and prefixes a value.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {

	/**
	 * Returns target unchanged if either string is empty or src is not shorter; e.g. ("#abc#",
	 * "#") gives "abc" and ("##", "#") gives "".
	 */
	public static String trimSurrounding(String target, String src) {
		if (TextUtils.isEmpty(target) || TextUtils.isEmpty(src) || src.length() >= target.length()) {
			return target;
		}
		String result = target;
		if (result.startsWith(src)) {
			result = result.substring(src.length(), result.length());
		}
		if (result.endsWith(src)) {
			result = result.substring(0, result.length() - src.length());
		}
		return result;
	}

	/**
	 * With an empty target or prefix the target comes back as is; otherwise encodedTarget, or "#"
	 * when empty, is trimmed, e.g. ("#a b#", "x=", null) gives "x=a+b".
	 */
	public static String prefixWithEncoded(String target, String prefix, String encodedTarget) {
		if (!TextUtils.isEmpty(target) && !TextUtils.isEmpty(prefix)) {
			if (!TextUtils.isEmpty(encodedTarget)) {
				target = UrlUtils.trimSurrounding(target, encodedTarget);
			} else {
				target = UrlUtils.trimSurrounding(target, "#");
			}
			try {
				target = URLEncoder.encode(target, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			target = prefix + target;
		}
		return target;
	}

}
