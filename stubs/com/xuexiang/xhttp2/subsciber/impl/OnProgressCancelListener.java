/** Stand-in for XHttp2's OnProgressCancelListener (com.xuexiang.xhttp2, not served). */
package com.xuexiang.xhttp2.subsciber.impl;

public interface OnProgressCancelListener {

    void onCancelProgress();
}
