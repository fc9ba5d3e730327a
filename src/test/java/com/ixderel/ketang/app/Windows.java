/*
 * Both helpers walk WindowManagerGlobal's list of root views, which the class comment takes as
 * topmost last. find therefore scans from the end, and draw paints from the start, so later
 * windows cover earlier ones.
 */
package com.ixderel.ketang.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.util.List;

/**
 * The app's open windows (activities, dialogs, popups), top one last: find a view in them, or
 * draw them as the screen shows them.
 */
public class Windows {

    public static List<View> roots() {
        return WindowManagerGlobal.getInstance().getWindowViews();
    }

    /**
     * The view with this id in the topmost window that has one.
     */
    public static <T extends View> T find(int id) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            // Hidden matches are skipped, so a dismissed dialog or a view that is not shown falls
            // through to lower windows or to null.
            if (view != null && view.isShown()) {
                // An unchecked cast: a wrong T fails with ClassCastException where the caller uses
                // the result.
                return (T) view;
            }
        }
        return null;
    }

    public static Bitmap draw(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first, so areas that no window covers are not transparent.
        canvas.drawColor(Color.WHITE);
        int[] location = new int[2];
        for (View root : roots()) {
            if (!root.isShown()) {
                continue;
            }
            // Each root is drawn at its own screen offset, so a dialog or popup lands where it is
            // shown instead of at 0,0.
            root.getLocationOnScreen(location);
            canvas.save();
            canvas.translate(location[0], location[1]);
            root.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
