/*
 * Base subscriber that shows each request error's display message as a toast; onStart only passes
 * the call on to the parent.
 */
package com.ixderel.ketang.app.subscriber;

import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.subsciber.BaseSubscriber;
import com.yu.common.toast.ToastUtils;

public abstract class TipRequestSubscriber<T> extends BaseSubscriber<T> {
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onError(ApiException e) {
        ToastUtils.show(e.getDisplayMessage());
    }

}
