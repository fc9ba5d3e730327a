/*
 * Adapts LoadingDialog to the HTTP library's progress-loader interface, so subscribers can show,
 * relabel and hide it and can learn when the user cancels it. With a null context no dialog is
 * made, every method does nothing and isLoading gives false.
 */
package com.ixderel.ketang.app.subscriber.dialog;

import android.content.Context;
import android.widget.PopupWindow;

import com.xuexiang.xhttp2.subsciber.impl.IProgressLoader;
import com.xuexiang.xhttp2.subsciber.impl.OnProgressCancelListener;

public class LoadingDialogLoader implements IProgressLoader {


    private LoadingDialog mDialog;

    public LoadingDialogLoader(Context context) {
        this(context, "正在处理...");
    }

    public LoadingDialogLoader(Context context, String message) {
        if (context != null) {
            mDialog = new LoadingDialog(context);
            updateMessage(message);
        }
    }

    @Override
    public boolean isLoading() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void updateMessage(String message) {
        if (mDialog != null) {
            mDialog.setMessage(message);
        }
    }

    @Override
    public void showLoading() {
        if (mDialog != null) {
            mDialog.showPopupWindow();
        }
    }

    @Override
    public void dismissLoading() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void setCancelable(boolean isCancelable) {
        if (mDialog != null) {
            mDialog.setOutsideTouchable(isCancelable);
            mDialog.setTouchable(isCancelable);
            if (isCancelable) {
                // The listener field is read when the dismiss happens, so
                // setOnProgressCancelListener may be called after this, as LoadingSubscriber does.
                // Once this is installed, a dismiss reports a cancel whenever a cancel listener is
                // present.
                mDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mOnProgressCancelListener != null) {
                            mOnProgressCancelListener.onCancelProgress();
                        }
                    }
                });
            }
        }
    }

    /**
     * Set only through setOnProgressCancelListener; it may stay null, and then dismissals report
     * nothing.
     */
    private OnProgressCancelListener mOnProgressCancelListener;

    @Override
    public void setOnProgressCancelListener(OnProgressCancelListener onProgressCancelListener) {
        this.mOnProgressCancelListener = onProgressCancelListener;
    }
}
