/** Stand-in for XHttp2's HttpHeaders (com.xuexiang.xhttp2, not served): an ordered header map. */
package com.xuexiang.xhttp2.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            mHeaders.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            mHeaders.putAll(headers.mHeaders);
        }
    }

    public Map<String, String> getHeadersMap() {
        return mHeaders;
    }
}
