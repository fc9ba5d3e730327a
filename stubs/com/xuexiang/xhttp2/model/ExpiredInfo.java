/** Stand-in for XHttp2's ExpiredInfo (com.xuexiang.xhttp2, not served): why a response counts as a lost login. */
package com.xuexiang.xhttp2.model;

public class ExpiredInfo {
    private final int mCode;
    private int mExpiredType;
    private String mBodyString;

    public ExpiredInfo(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public int getExpiredType() {
        return mExpiredType;
    }

    public ExpiredInfo setExpiredType(int expiredType) {
        mExpiredType = expiredType;
        return this;
    }

    public String getBodyString() {
        return mBodyString;
    }

    public ExpiredInfo setBodyString(String bodyString) {
        mBodyString = bodyString;
        return this;
    }
}
