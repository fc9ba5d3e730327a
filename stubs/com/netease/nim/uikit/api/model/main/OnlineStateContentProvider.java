/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): the app's online-state text provider (kept only). */
package com.netease.nim.uikit.api.model.main;

/**
 * Has no methods, unlike the kit's interface, which supplies display text per account.
 */
public interface OnlineStateContentProvider {
}
