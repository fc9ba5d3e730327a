/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): options given to NimUIKit.init (kept only). */
package com.netease.nim.uikit.api;

/**
 * Only appCacheDir here; the kit's options class has many more fields.
 */
public class UIKitOptions {
    public String appCacheDir;
}
