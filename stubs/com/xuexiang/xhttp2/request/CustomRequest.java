/** Stand-in for XHttp2's CustomRequest (com.xuexiang.xhttp2, not served): Retrofit services on the shared client. */
package com.xuexiang.xhttp2.request;

import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.model.ApiResult;

import io.reactivex.Observable;

public class CustomRequest {

    public <T> T create(Class<T> service) {
        return XHttp.getInstance().getRetrofit().create(service);
    }

    /** Runs a service call with the usual threading; an ApiResult that is not a success becomes an ApiException. */
    public <T> Observable<T> call(Observable<T> observable) {
        return XHttp.getInstance().schedule(observable.map(t -> {
            if (t instanceof ApiResult && !((ApiResult<?>) t).isSuccess()) {
                ApiResult<?> result = (ApiResult<?>) t;
                throw new ApiException(result.getMsg(), result.getCode());
            }
            return t;
        }));
    }
}
