/*
 * Marker view for ChangeMobilePresenter; it declares no callbacks of its own.
 */
package com.ixderel.ketang.app.module.tab.mine.presenter;

import com.yu.common.mvp.Viewer;

public interface ChangeMobileViewer extends Viewer {
}
