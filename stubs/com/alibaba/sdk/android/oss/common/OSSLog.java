/** Stand-in for Aliyun OSS OSSLog (not served): only a switch, since this stand-in logs nothing. */
package com.alibaba.sdk.android.oss.common;

public class OSSLog {
    private static volatile boolean sEnabled;

    public static void enableLog() {
        sEnabled = true;
    }

    public static void disableLog() {
        sEnabled = false;
    }

    public static boolean isEnableLog() {
        return sEnabled;
    }
}
