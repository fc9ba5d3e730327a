/*
 * Slides a floating window to the nearer horizontal screen edge by changing the x of the
 * WindowManager.LayoutParams it shares with its caller. move() picks the side. startMove() then
 * runs a background thread that sends one Handler message per millisecond, and each message moves
 * x by one pixel and re-lays out the view on the Handler's thread.
 */
package com.ixderel.ketang.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class MyWindowController {
    private Activity context;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    int distance = 0;
    private View view;

    public MyWindowController(Activity context, WindowManager windowManager, WindowManager.LayoutParams layoutParams, View view) {
        this.context = context;
        this.layoutParams = layoutParams;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.windowManager = windowManager;
        this.view = view;
    }

    public void setDistance(int distance) {
        if (distance < 0)
            this.distance = -distance;
    }

    private boolean isLeft;

    public void move() {
        // Example: on a 1080 px display cWidth is 540, so x 700 goes right, and x 540 or less goes
        // left.
        int cWidth = context.getWindowManager().getDefaultDisplay().getWidth() / 2;
        if (layoutParams.x > cWidth) {
            distance = context.getWindowManager().getDefaultDisplay().getWidth() - layoutParams.x;
            isLeft = false;
        } else {
            distance = layoutParams.x - context.getWindowManager().getDefaultDisplay().getWidth();
            isLeft = true;
        }
        startMove();
    }

    private void startMove() {
        setDistance(distance);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Half the display width in steps is enough to reach the chosen edge from
                    // either side. On a 1080 px display that is 540 steps, and x 700 needs 380 of
                    // them to reach the right edge.
                    for (int i = 0; i < context.getWindowManager().getDefaultDisplay().getWidth() / 2; i++) {
                        sleep(1);
                        handler.sendEmptyMessage(i);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void moveToBeside() {
        if (isLeft) {
            // x stays within 0 and the display width, so messages left over after the edge is
            // reached do not move the window further.
            if (layoutParams.x > 0) {
                layoutParams.x--;
            }
        } else {
            if (layoutParams.x < context.getWindowManager().getDefaultDisplay().getWidth())
                layoutParams.x++;
        }
        windowManager.updateViewLayout(view, layoutParams);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            moveToBeside();
        }
    };
}
