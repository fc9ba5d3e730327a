/*
 * Draws a full-width rounded track, then a rounded fill whose width is the stored percentage of
 * the view width.
 */
package com.ixderel.ketang.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to a percentage (0 to 100).
 */
public class BarPercentView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percentage;

    public BarPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercentage(float percentage) {
        // Clamps to 0..100 and redraws, so 150 becomes 100 and -5 becomes 0.
        this.percentage = Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using half the height as the corner radius gives both shapes round ends.
        float radius = getHeight() / 2f;
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setColor(Color.parseColor("#2E9D5B"));
        // At 40 percent on a 300 px wide view, the fill ends at 120 px. It is drawn second, so it
        // sits on top of the track.
        canvas.drawRoundRect(0, 0, getWidth() * percentage / 100f, getHeight(), radius, radius, paint);
    }
}
