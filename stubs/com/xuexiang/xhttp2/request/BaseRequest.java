/** Stand-in for XHttp2's request builder base (com.xuexiang.xhttp2, not served): params, token flag, body and execute(). */
package com.xuexiang.xhttp2.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.model.ApiResult;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final Gson GSON = new Gson();

    protected final String mUrl;
    protected final Map<String, Object> mParams = new LinkedHashMap<>();
    protected boolean mAccessToken;
    protected RequestBody mRequestBody;

    protected BaseRequest(String url) {
        mUrl = url == null ? "" : url;
    }

    public R params(String key, Object value) {
        mParams.put(key, value);
        return (R) this;
    }

    public R accessToken(boolean accessToken) {
        mAccessToken = accessToken;
        return (R) this;
    }

    public R requestBody(RequestBody requestBody) {
        mRequestBody = requestBody;
        return (R) this;
    }

    public <T> Observable<T> execute(Class<T> clazz) {
        return execute((Type) clazz);
    }

    /** Sends the request and emits the envelope's "data" parsed into type (nothing when it is null). */
    public <T> Observable<T> execute(final Type type) {
        Observable<T> source = Observable.create(emitter -> {
            Call call = XHttp.getInstance().getOkHttpClient().newCall(buildRequest());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                T result = parse(body == null ? "" : body.string(), response, type);
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        });
        return XHttp.getInstance().schedule(source);
    }

    /** Adds the request's method and body (and query params where they belong). */
    protected abstract void method(Request.Builder builder, HttpUrl.Builder url);

    protected void addQuery(HttpUrl.Builder url) {
        for (Map.Entry<String, Object> e : mParams.entrySet()) {
            if (e.getValue() != null) {
                url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    private Request buildRequest() throws ApiException {
        HttpUrl url = XHttp.resolveUrl(mUrl);
        if (url == null) {
            throw new ApiException("Invalid url: " + mUrl, ApiException.ERROR.INVALID_URL);
        }
        Request.Builder builder = new Request.Builder().tag(Boolean.class, mAccessToken);
        HttpUrl.Builder urlBuilder = url.newBuilder();
        method(builder, urlBuilder);
        return builder.url(urlBuilder.build()).build();
    }

    private static <T> T parse(String body, Response response, Type type) throws ApiException {
        JsonElement json;
        try {
            json = JsonParser.parseString(body);
        } catch (JsonParseException e) {
            if (!response.isSuccessful()) {
                throw new ApiException("HTTP " + response.code() + " " + response.message(), response.code());
            }
            throw e;
        }
        if (json.isJsonObject() && json.getAsJsonObject().has("code")) {
            ApiResult<T> result = GSON.fromJson(json, TypeToken.getParameterized(ApiResult.class, type).getType());
            if (!result.isSuccess()) {
                throw new ApiException(result.getMsg(), result.getCode());
            }
            return result.getData();
        }
        if (!response.isSuccessful()) {
            throw new ApiException("HTTP " + response.code() + " " + response.message(), response.code());
        }
        return GSON.fromJson(json, type);
    }
}
