/*
 * Subscriber that ties a progress loader to a request's life. onStart shows it, onComplete and
 * onError hide it, and onError also logs and toasts the error. When built as cancelable, it
 * registers itself with the loader, so a cancel from the popup disposes the subscription.
 */
package com.ixderel.ketang.app.subscriber.dialog;

import androidx.fragment.app.FragmentActivity;

import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.logs.HttpLog;
import com.xuexiang.xhttp2.subsciber.BaseSubscriber;
import com.xuexiang.xhttp2.subsciber.impl.IProgressLoader;
import com.xuexiang.xhttp2.subsciber.impl.OnProgressCancelListener;
import com.yu.common.toast.ToastUtils;

public abstract class LoadingSubscriber<T> extends BaseSubscriber<T> implements OnProgressCancelListener {
    /**
     * 是否展示ProgressDialog
     */
    private boolean mIsShowProgress = true;
    /**
     * 加载提示进度框
     */
    private IProgressLoader mIProgressLoader;

    public LoadingSubscriber(FragmentActivity activity) {
        mIProgressLoader = new LoadingDialogLoader(activity);
        // The one-argument constructors are never cancelable.
        init(false);
    }

    public LoadingSubscriber(IProgressLoader progressLoader) {
        mIProgressLoader = progressLoader;
        init(false);
    }

    public LoadingSubscriber(IProgressLoader progressLoader, boolean isShowProgress, boolean cancelable) {
        mIProgressLoader = progressLoader;
        mIsShowProgress = isShowProgress;
        init(cancelable);
    }

    private void init(boolean cancelable) {
        // A null loader is allowed, and every later progress call then skips it.
        if (mIProgressLoader == null) {
            return;
        }
        mIProgressLoader.setCancelable(cancelable);
        if (cancelable) {
            mIProgressLoader.setOnProgressCancelListener(this);
        }
    }

    private void showProgress() {
        // When mIsShowProgress is false, both showProgress and dismissProgress return at once, so
        // the loader is not touched after init.
        if (!mIsShowProgress) {
            return;
        }
        // isLoading guards against a second show while the loader is already up.
        if (mIProgressLoader != null && !mIProgressLoader.isLoading()) {
            mIProgressLoader.showLoading();
        }
    }

    public void dismissProgress() {
        if (!mIsShowProgress) {
            return;
        }
        if (mIProgressLoader != null && mIProgressLoader.isLoading()) {
            mIProgressLoader.dismissLoading();
        }
    }

    @Override
    public void onStart() {
        showProgress();
    }

    @Override
    public void onComplete() {
        dismissProgress();
    }

    @Override
    public void onError(ApiException e) {
        HttpLog.e(e);
        ToastUtils.show(e.getDisplayMessage());
        dismissProgress();
    }

    @Override
    public void onCancelProgress() {
        // The guard keeps a cancel that arrives after the subscription has ended from disposing it
        // twice.
        if (!isDisposed()) {
            dispose();
        }
    }
}
