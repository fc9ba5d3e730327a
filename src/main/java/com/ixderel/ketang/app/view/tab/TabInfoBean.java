/*
 * Groups a tab's tag with its fragment and its TabItem so they can be stored and passed together.
 */
package com.ixderel.ketang.app.view.tab;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class TabInfoBean implements Serializable {

    public String tag;
    public Fragment mFragment;
    public TabItem mItem;


    public TabInfoBean(String tag, Fragment mFragment,TabItem mItem) {
        this.tag = tag;
        this.mFragment = mFragment;
        this.mItem = mItem;
    }


}
