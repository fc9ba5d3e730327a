/*
 * Pairs a tab-bar view with its fragment for BottomNavigationView, which reads both and uses
 * getTag as the fragment tag when adding the fragment.
 */
package com.ixderel.ketang.app.view.tab;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A bottom tab: its view in the tab bar and the fragment it shows.
 */
public class TabView implements TabItem {

    private final View view;
    private final Fragment fragment;

    public TabView(View view, Fragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    /**
     * Does nothing, so a count passed here is never shown.
     */
    @Override
    public void setMessageHint(int count) {
    }

    @Override
    public Fragment getCurrentFragment() {
        return fragment;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getTag() {
        // This is the fragment's class name, so two tabs whose fragments share a class get the
        // same tag.
        return fragment.getClass().getName();
    }
}
