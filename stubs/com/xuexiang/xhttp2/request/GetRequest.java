/** Stand-in for XHttp2's GetRequest (com.xuexiang.xhttp2, not served): params go into the query string. */
package com.xuexiang.xhttp2.request;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected void method(Request.Builder builder, HttpUrl.Builder url) {
        addQuery(url);
        builder.get();
    }
}
