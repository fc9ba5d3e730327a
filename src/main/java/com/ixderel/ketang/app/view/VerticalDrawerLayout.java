/*
 * A frame layout that treats its last child as a drawer. The drawer is hidden after inflation,
 * shown and raised above its siblings by openDrawerView, and hidden again by closeDrawer or by a
 * click on the drawer view itself.
 */
package com.ixderel.ketang.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel dropping down over the content: the last child is the drawer, hidden until opened;
 * a tap on the dimmed rest of the screen closes it.
 */
public class VerticalDrawerLayout extends FrameLayout {

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least one inflated child; with none, getChildAt(-1) returns null and the next
        // line throws.
        View drawer = getDrawer();
        drawer.setVisibility(GONE);
        drawer.setClickable(true);
        drawer.setOnClickListener(v -> closeDrawer());
    }

    private View getDrawer() {
        return getChildAt(getChildCount() - 1);
    }

    public void openDrawerView() {
        getDrawer().setVisibility(VISIBLE);
        // bringToFront moves the drawer to the end of the child list, so getDrawer keeps finding
        // it as the last child.
        getDrawer().bringToFront();
    }

    public void closeDrawer() {
        getDrawer().setVisibility(GONE);
    }
}
