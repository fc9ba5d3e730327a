/** Stand-in for XHttp2's IProgressLoader (com.xuexiang.xhttp2, not served): a loading indicator shown during a request. */
package com.xuexiang.xhttp2.subsciber.impl;

public interface IProgressLoader {

    boolean isLoading();

    void updateMessage(String message);

    void showLoading();

    void dismissLoading();

    void setCancelable(boolean isCancelable);

    void setOnProgressCancelListener(OnProgressCancelListener listener);
}
