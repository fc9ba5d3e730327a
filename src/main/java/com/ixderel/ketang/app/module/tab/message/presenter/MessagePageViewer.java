/*
 * Empty view contract for the message tab presenter; it adds no callbacks.
 */
package com.ixderel.ketang.app.module.tab.message.presenter;

import com.yu.common.mvp.Viewer;

public interface MessagePageViewer extends Viewer {

}
