/*
 * One tab entry: its view, tag, fragment, and a count for a message hint.
 */
package com.ixderel.ketang.app.view.tab;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 这是必须要实现的接口
 */
public interface TabItem {

    void setMessageHint(int count);

    Fragment getCurrentFragment();

    View getView();

    String getTag();

}
