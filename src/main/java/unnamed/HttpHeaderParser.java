package unnamed;

import java.util.Map;

/**
 * Reads what the response headers say about the body.
 */
public class HttpHeaderParser {

    /**
     * The charset named in the Content-Type header ("text/html; charset=gbk" gives "gbk"), or
     * UTF-8 when none is named.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = null;
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                    contentType = entry.getValue();
                    break;
                }
            }
        }
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && "charset".equalsIgnoreCase(pair[0].trim())) {
                    return pair[1].trim();
                }
            }
        }
        return "UTF-8";
    }
}
