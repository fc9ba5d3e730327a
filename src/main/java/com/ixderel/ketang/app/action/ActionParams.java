/*
 * Splits an action link at its first "?". The part before it becomes the action, and the query
 * becomes a key-to-value map. The getters return defaults when either part is absent.
 */
package com.ixderel.ketang.app.action;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;

public class ActionParams implements Serializable {
    private String action;
    private HashMap<String, String> params;

    private ActionParams(String action, HashMap<String, String> params){
        this.action = action;
        this.params = params;
    }

    public static ActionParams parse(String url){
        // Null or empty input gives the action "" and no map.
        if (TextUtils.isEmpty(url)) { // ""
            return new ActionParams("", null);
        }
        url = url.trim(); // ixderel://head?win=2x

        int i = url.indexOf("?");
        // Only the first "?" splits the link. The query is not URL-decoded.
        if (i >= 0) { // &
            HashMap<String, String> params = new HashMap<>();
            String action = url.substring(0, i); // ixderel://head
            String paramUrl = url.substring(i + 1); // win=2x&logo=no
            String[] paramsArray = paramUrl.split("&");
            for (String param : paramsArray) {
                // For "win=2x&logo=no&x&a=b=c", win and logo are kept. "x" (one part) and "a=b=c"
                // (three parts) are dropped, as is any pair with an empty side. A repeated key
                // keeps its last value.
                String[] keyAndValue = param.split("=");
                if (keyAndValue.length == 2 && !TextUtils.isEmpty(keyAndValue[0]) && !TextUtils.isEmpty(keyAndValue[1])) {
                    params.put(keyAndValue[0].trim(), keyAndValue[1].trim());
                }
            }
            // When the link contains "?", the map is never null, even if no pair survived.
            return new ActionParams(action, params);
        } else { // ixderel://head
            return new ActionParams(url, null);
        }

    }

    public String getAction() {
        return action != null ? action : "";
    }


    public String get(String key, String defaultValue) {
        // This returns defaultValue when the link had no "?" or the key is missing.
        return params != null && params.get(key) != null ? params.get(key) : defaultValue;
    }

    @Override
    public String toString() {
        return "ActionParams{" +
                "action='" + action + '\'' +
                ", params=" + new Gson().toJson(params) +
                '}';
    }
}
