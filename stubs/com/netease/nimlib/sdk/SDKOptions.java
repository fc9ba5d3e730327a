/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): SDK options given to NIMClient.init (kept only). */
package com.netease.nimlib.sdk;

/**
 * Empty here, unlike the SDK class, which carries settings such as the app key.
 */
public class SDKOptions {
}
