/*
 * Treats a response as successful only when its code is exactly 111; any other code counts as
 * failure.
 */
package com.ixderel.ketang.app.request;

import com.xuexiang.xhttp2.model.ApiResult;

public class CustomApiResult<T> extends ApiResult<T> {

    @Override
    public boolean isSuccess() {
        return getCode() == 111;
    }
}
