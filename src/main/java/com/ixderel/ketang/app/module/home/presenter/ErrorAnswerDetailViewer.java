/*
 * View callback for a deleted error-book entry; it receives no data.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.yu.common.mvp.Viewer;

/**
 * Called once the entry was removed from the error book; failures give no call.
 */
public interface ErrorAnswerDetailViewer extends Viewer {
    void deleteSuc();
}
