/*
 * URL-encodes strings, treating a null target as "" and an empty charset name as UTF-8.
 * encodeOrEmpty also catches any exception, prints its stack trace and returns "".
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUtil {
    public static String encode(String target, String encode) throws UnsupportedEncodingException {
        return URLEncoder.encode(target == null ? "" : target, TextUtils.isEmpty(encode) ? "UTF-8" : encode);
    }

    public static String encodeUtf8(String target) throws UnsupportedEncodingException {
        return encode(target, "UTF-8");
    }

    public static String encodeOrEmpty(String target) {
        String result = "";
        try {
            result = encodeUtf8(target);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
