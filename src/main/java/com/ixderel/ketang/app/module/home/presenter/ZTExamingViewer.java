/*
 * Notified once an exam submission gets a non-null reply.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.yu.common.mvp.Viewer;

public interface ZTExamingViewer extends Viewer {
    void pushSuc();
}
