package com.ixderel.ketang.app.module.splash.presenter;

import com.yu.common.mvp.Viewer;

/**
 * Has no callbacks; the base Viewer contract is enough here.
 */
public interface SplashViewer extends Viewer {

}
