/*
 * A text view that styles itself in the constructor as a pill with white centred text and starts
 * hidden. setBadgeCount then switches its visibility and caps the number it shows.
 */
package com.ixderel.ketang.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A red count badge; hidden at zero, "max" + suffix above max.
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E53935"));
        // A large corner radius rounds the ends fully on a small view.
        background.setCornerRadius(100);
        setBackground(background);
        setVisibility(GONE);
    }

    public void setBadgeCount(int count, int max, String suffix) {
        setVisibility(count > 0 ? VISIBLE : GONE);
        // For example, count 120 with max 99 and suffix "+" shows "99+", while count 99 shows
        // "99". Zero or negative counts hide the view but still set its text.
        setText(count > max ? max + suffix : String.valueOf(count));
    }
}
