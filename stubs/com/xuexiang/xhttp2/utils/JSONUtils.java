/** Stand-in for XHttp2's JSONUtils (com.xuexiang.xhttp2, not served): read one field of a JSON object string. */
package com.xuexiang.xhttp2.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class JSONUtils {

    private JSONUtils() {
    }

    /** The field as a string, or defaultValue when the text is not an object or the field is absent or not a primitive. */
    public static String getString(String json, String key, String defaultValue) {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject()) {
                JsonElement value = element.getAsJsonObject().get(key);
                if (value != null && value.isJsonPrimitive()) {
                    return value.getAsString();
                }
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }
}
