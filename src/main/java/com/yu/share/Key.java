/*
 * Groups the WeChat and QQ application ids and keys as public string constants in one final class.
 */
package com.yu.share;

/**
 * 分享key
 * <p>
 */

public final class Key {
    //微信key
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_KEY = "YOUR_WX_APP_KEY";

    //QQ key
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
}
