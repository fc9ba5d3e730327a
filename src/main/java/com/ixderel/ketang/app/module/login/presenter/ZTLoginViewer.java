/*
 * Callback the password login presenter uses to report a successful login.
 */
package com.ixderel.ketang.app.module.login.presenter;

import com.yu.common.mvp.Viewer;

public interface ZTLoginViewer extends Viewer {

    void onLoginSuc();
}
