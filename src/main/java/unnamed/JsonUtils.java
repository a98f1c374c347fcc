/*
 * Reads optional values from a JSONObject without throwing. Each helper checks has(key) first and
 * catches any exception, including one from a null object or from a value of the wrong type,
 * returning "" for strings or null for arrays.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * 获取json字符串的值，都不存在返回""，不抛错
     */
    public static String getStringOrEmpty(JSONObject jsonObject, String key) {
        String result = "";
        try {
            if (jsonObject.has(key)) {
                result = jsonObject.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据key获取json数组 不存在返回null
     */
    public static JSONArray getJsonArray(JSONObject o, String key) {
        JSONArray result = null;
        try {
            if (o.has(key)) {
                result = o.getJSONArray(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
