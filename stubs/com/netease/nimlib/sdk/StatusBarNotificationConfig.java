/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): status-bar notification settings (kept only). */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {
    public boolean ring = true;
    public boolean vibrate = true;
}
