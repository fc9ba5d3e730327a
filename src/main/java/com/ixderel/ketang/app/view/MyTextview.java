/*
 * A text view whose colour follows its selected state and starts in the unselected colour, so
 * setSelected from a tab container switches the colour.
 */
package com.ixderel.ketang.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab label: blue when its tab is selected, grey otherwise.
 */
public class MyTextview extends AppCompatTextView {

    public MyTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#999999"));
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call updates the selected state and drawable states before the colour changes.
        super.setSelected(selected);
        setTextColor(Color.parseColor(selected ? "#2F6FE0" : "#999999"));
    }
}
