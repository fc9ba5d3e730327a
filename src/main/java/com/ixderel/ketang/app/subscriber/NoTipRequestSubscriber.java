/*
 * Base subscriber that swallows request errors silently, leaving subclasses to handle only
 * results.
 */
package com.ixderel.ketang.app.subscriber;

import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.subsciber.BaseSubscriber;

public abstract class NoTipRequestSubscriber<T> extends BaseSubscriber<T>{
    @Override
    protected void onError(ApiException e) {

    }
}
