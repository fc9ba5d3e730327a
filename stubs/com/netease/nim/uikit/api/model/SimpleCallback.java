/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): a one-method result callback. */
package com.netease.nim.uikit.api.model;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
