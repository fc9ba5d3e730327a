/*
 * A text view that ignores clicks arriving within 500 ms of the last accepted click.
 */
package com.yu.common.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

public class DelayClickTextView extends TextView {

    private static final long DELAY = 500;

    private long lastClickTime;

    public DelayClickTextView(Context context) {
        super(context);
    }

    public DelayClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime > 0 && now - lastClickTime < DELAY) {
            // Returning true reports the click as handled, so a quick second tap runs no listener.
            // lastClickTime does not move, so the window always counts from the accepted click.
            return true;
        }
        lastClickTime = now;
        return super.performClick();
    }
}
