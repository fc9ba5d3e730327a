/*
 * Mutable holder pairing an int position, default 0, with a new empty Bundle.
 */
package com.ixderel.ketang.app.module.home.bean;

import android.os.Bundle;

public class HomeTabInfo {

    //当前item位置
    public int position = 0;
    //切换页面flag
    public Bundle bundle = new Bundle();
}
