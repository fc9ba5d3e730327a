/*
 * Builds a vertical layout with a weighted content frame above a horizontal tab bar, and switches
 * fragments inside that frame. initControl must run first, because selection reads the activity's
 * fragment manager. setPagerView replaces all tabs and selects the default one. A tab click only
 * reports to the TabClickListener, so nothing changes unless the listener calls selectFragment.
 * currentPosition is shared by selection, clicks and getOtherView, and is -1 while no tab is
 * selected.
 */
package com.ixderel.ketang.app.view.tab.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixderel.ketang.app.view.tab.TabItem;
import com.ixderel.ketang.app.view.tab.TabViewControl;
import com.ixderel.ketang.app.view.tab.view.utils.UpdataCurrentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The content area over a bar of tab views; a tab shows its fragment and hides the others.
 */
public class BottomNavigationView extends LinearLayout implements TabViewControl {

    private FragmentActivity activity;
    private final FrameLayout contentView;
    private final LinearLayout tabBar;
    private final List<TabItem> items = new ArrayList<>();
    private TabClickListener tabClickListener;
    private int currentPosition = -1;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new FrameLayout(context);
        // A generated id lets fragment transactions target this frame.
        contentView.setId(View.generateViewId());
        // Height 0 with weight 1 gives the content all the height the tab bar leaves over.
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        tabBar = new LinearLayout(context);
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Must run before any selection that reaches a valid position; otherwise activity is still
     * null there.
     */
    public void initControl(FragmentActivity activity, boolean showBar) {
        this.activity = activity;
        tabBar.setVisibility(showBar ? VISIBLE : GONE);
    }

    public TabViewControl getControl() {
        return this;
    }

    public void setPagerView(ArrayList<TabItem> tabItems, boolean showBar, int defaultIndex) {
        // Clearing first also resets click positions, because addViewTabView numbers each view by
        // the tab bar's current child count.
        removeAllTabView();
        items.addAll(tabItems);
        for (TabItem item : tabItems) {
            addViewTabView(item.getView());
        }
        tabBar.setVisibility(showBar ? VISIBLE : GONE);
        // An out-of-range default makes selectFragment return without doing anything, so no tab is
        // selected.
        selectFragment(defaultIndex, null);
    }

    public void selectFragment(int position, Bundle bundle) {
        // Out-of-range positions are ignored, which covers every position while there are no
        // items.
        if (position < 0 || position >= items.size()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // One transaction shows the chosen fragment and hides the others, so fragments stay added
        // and keep their state. Each fragment is added under its tab's tag the first time it is
        // chosen.
        for (int i = 0; i < items.size(); i++) {
            Fragment fragment = items.get(i).getCurrentFragment();
            items.get(i).getView().setSelected(i == position);
            if (i == position) {
                if (!fragment.isAdded()) {
                    transaction.add(contentView.getId(), fragment, items.get(i).getTag());
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Committing now applies the change before the method returns, so isAdded is up to date on
        // the next call. Allowing state loss means a commit after the activity has saved its state
        // does not throw.
        transaction.commitNowAllowingStateLoss();
        currentPosition = position;
        Fragment fragment = items.get(position).getCurrentFragment();
        // The bundle reaches the fragment only when it implements UpdataCurrentFragment; otherwise
        // it is dropped.
        if (bundle != null && fragment instanceof UpdataCurrentFragment) {
            ((UpdataCurrentFragment) fragment).update(bundle);
        }
    }

    @Override
    public void addViewTabView(View view) {
        // The index is fixed when the view is added. It matches the item index only if views are
        // added in the same order as items.
        final int position = tabBar.getChildCount();
        tabBar.addView(view, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.setOnClickListener(v -> {
            if (tabClickListener != null) {
                // Passes the previously selected tab view, or null when no tab is selected.
                View old = currentPosition >= 0 ? tabBar.getChildAt(currentPosition) : null;
                tabClickListener.onTabClickListener(position, old);
            }
        });
    }

    @Override
    public void removeAllTabView() {
        tabBar.removeAllViews();
        items.clear();
        currentPosition = -1;
    }

    @Override
    public void setOnTabClickListener(TabClickListener l) {
        tabClickListener = l;
    }

    @Override
    public int getCurrentPosition(int position) {
        return currentPosition;
    }

    @Override
    public View getOtherView(View oldselectView) {
        return currentPosition >= 0 ? tabBar.getChildAt(currentPosition) : null;
    }

    @Override
    public FrameLayout getContentView() {
        return contentView;
    }

    @Override
    public int getTabCount() {
        return tabBar.getChildCount();
    }
}
