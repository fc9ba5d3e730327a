/** Stand-in for XHttp2's PostRequest (com.xuexiang.xhttp2, not served): params as a form body, or the given body with params in the query. */
package com.xuexiang.xhttp2.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected void method(Request.Builder builder, HttpUrl.Builder url) {
        if (mRequestBody != null) {
            addQuery(url);
            builder.post(mRequestBody);
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : mParams.entrySet()) {
            if (e.getValue() != null) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        builder.post(form.build());
    }
}
