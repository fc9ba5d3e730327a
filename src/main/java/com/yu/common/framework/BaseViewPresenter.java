/*
 * A presenter base that holds its viewer and reaches the hosting activity through it: either the
 * viewer itself or a fragment's activity. willDestroy is a hook that PresenterLifeCycles calls.
 */
package com.yu.common.framework;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yu.common.launche.LauncherHelper;
import com.yu.common.mvp.Viewer;

public abstract class BaseViewPresenter<V extends Viewer> {

    protected V viewer;

    public BaseViewPresenter(V viewer) {
        this.viewer = viewer;
    }

    public V getViewer() {
        return viewer;
    }

    public FragmentActivity getActivity() {
        if (viewer instanceof FragmentActivity) {
            return (FragmentActivity) viewer;
        }
        if (viewer instanceof Fragment) {
            return ((Fragment) viewer).getActivity();
        }
        // A viewer that is neither an activity nor a fragment gives null. getLaunchHelper passes
        // that null on, and LauncherHelper's start calls then do nothing.
        return null;
    }

    public LauncherHelper getLaunchHelper() {
        return LauncherHelper.from(getActivity());
    }

    public void willDestroy() {
    }
}
