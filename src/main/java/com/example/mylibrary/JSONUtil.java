/*
 * Returns the meaning field of a JSON object text, or an empty string if it is absent or the text
 * is unparseable.
 */
package com.example.mylibrary;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    public static String  parseResult(String pattern) {
        try {
            JSONObject object = new JSONObject(pattern);
            return object.optString("meaning");
        } catch (JSONException e) {
            return "";
        }
    }

}
