/*
 * Lets Gson read integer fields that the server may send as an empty string or the text "null",
 * mapping both to 0. Numbers and numeric strings are read as ints, and any other value fails with
 * JsonSyntaxException; serialization writes the Integer back as a plain JSON number.
 */
package unnamed;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * 整形转化适配器
 */
public class IntegerTypeAdapter implements JsonDeserializer, JsonSerializer<Integer> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return parseInteger(json, typeOfT, context);
    }

    public Integer parseInteger(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            // Both checks compare the element's string form, so a JSON string "null" is matched as
            // well as an empty string.
            if (json.getAsString().equals("") || json.getAsString().equals("null")) {
                return 0; //定义为int类型,如果后台返回""或者null,则返回0
            }
        } catch (Exception ignore) {
            // A failure to read the element as a string, for example for an object or array, is
            // rethrown as a JsonSyntaxException so Gson reports a parse error.
            throw new JsonSyntaxException(ignore);
        }
        try {
            // A numeric primitive is truncated, so 3.7 gives 3. A string is parsed by
            // Integer.parseInt, so "12" gives 12 and "3.7" or "abc" throw and are wrapped below.
            return json.getAsInt();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
