/** Stand-in for XHttp2's HttpUtils (com.xuexiang.xhttp2, not served): JSON request bodies and error responses. */
package com.xuexiang.xhttp2.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpUtils {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private HttpUtils() {
    }

    /** A String is sent as is; anything else is serialised with Gson. */
    public static RequestBody getJsonRequestBody(Object object) {
        String json = object instanceof String ? (String) object : GSON.toJson(object);
        return RequestBody.create(JSON, json);
    }

    /** A copy of the response whose body is the envelope {"code":code,"message":...,"data":body}. */
    public static Response getErrorResponse(Response response, int code, String bodyString) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", "请求失败,错误CODE=" + code);
        JsonElement data;
        try {
            data = JsonParser.parseString(bodyString == null ? "" : bodyString);
        } catch (Exception e) {
            data = new JsonPrimitive(bodyString);
        }
        envelope.add("data", data);
        return response.newBuilder().body(ResponseBody.create(JSON, envelope.toString())).build();
    }
}
