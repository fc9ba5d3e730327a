/*
 * Contract for a tab bar that adds or clears tab views and reports clicks with the clicked
 * position and the previously selected view. It also exposes the FrameLayout that shows fragments
 * and the number of tabs.
 */
package com.ixderel.ketang.app.view.tab;

import android.view.View;
import android.widget.FrameLayout;

public interface TabViewControl {

    /**
     * 添加tabview
     * @param view tabview的view
     */
    void addViewTabView(View view);

    /**
     * 移除所有的tabview
     */
    void removeAllTabView();

    /**
     * tabview的点击事件
     */
    void setOnTabClickListener(TabClickListener l);

    /**
     * 获取点击的position
     */
    int getCurrentPosition(int position);
    /**
     * 获取点击的getOtherView
     */
    View getOtherView(View oldselectView);

    /**
     * tab点击监听
     */
    interface TabClickListener {
        void onTabClickListener(int currentPosition, View oldSelectView);
    }


    /**
     * 获取展示fragment的容器
     */
    FrameLayout getContentView();

    /**
     * 获取tabView的数目
     */
    int getTabCount();






}
