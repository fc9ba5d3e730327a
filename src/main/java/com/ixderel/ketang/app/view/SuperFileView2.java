/*
 * A frame layout that holds whatever views are added to it. onStopDisplay removes every child,
 * leaving the container empty for the next display.
 */
package com.ixderel.ketang.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The document viewer's container; onStopDisplay clears what it shows.
 */
public class SuperFileView2 extends FrameLayout {

    public SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onStopDisplay() {
        removeAllViews();
    }
}
