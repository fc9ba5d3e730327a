/*
 * Shows an inflated layout as a floating window added through WindowManager, placed just above a
 * given anchor view, and lets the user drag it. The constructor adds the window, inflates the
 * content, installs the touch listener and makes the first play() call, in that order. A touch
 * that stays within 10 px of its press point counts as a tap and goes to click(); otherwise the
 * window follows the finger. On every release, move() hands the shared layoutParams to a
 * MyWindowController, which slides the window to the nearer screen edge.
 */
package com.ixderel.ketang.app.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixderel.ketang.app.R;

/**
 * A Simple Wrap
 */
public class MyFloatWindowUtil extends LinearLayout {
    private WindowManager windowManager;
    /**
     * Shared with MyWindowController, which edits x directly while snapping, so both classes move
     * the same window.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private Activity context;
    private OnClick onClick;
    private MyWindowController windowController;

    public MyFloatWindowUtil(Activity context, View view) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inirLayoutParams(view);
        initView(context);
        initEvent();
        play();
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    private void inirLayoutParams(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // TYPE_PHONE makes this an overlay window. FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let
        // keys, and touches outside the window, reach the app beneath.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = location[0];
        // The window's top-left corner starts at the anchor's screen position, lifted by the
        // anchor's full height.
        layoutParams.y = location[1] - getHeightNeedCut(view);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        windowManager.addView(MyFloatWindowUtil.this, layoutParams);
    }

    private int getHeightNeedCut(View view) {
        // The anchor must sit in a RelativeLayout, or this cast throws. Example: measured height
        // 40, paddings 5 and 5, and margins 10 and 0 give 60, so the window appears 60 px above
        // the anchor's top.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int sum = 0;
        sum += view.getMeasuredHeight();
        sum += view.getPaddingBottom();
        sum += view.getPaddingTop();
        sum += params.bottomMargin;
        sum += params.topMargin;
        return sum;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_course_voice_zt, this);
    }

    /**
     * x and y hold the last raw touch point. startX and startY hold the finger's offset inside the
     * window, so the window keeps the same grip while dragged. tag 0 means the offset is taken
     * again on the next press.
     */
    private float x = 0, y = 0, startX, startY;
    int tag = 0;
    int oldX = 0, oldY = 0;
    private boolean isMove, isPlay;
    private ObjectAnimator animation;

    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Outside a gesture, x and y are first reset to the window position before the
                // action is handled.
                if (tag == 0) {
                    MyFloatWindowUtil.this.x = layoutParams.x;
                    MyFloatWindowUtil.this.y = layoutParams.y;
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isMove = false;
                        MyFloatWindowUtil.this.x = motionEvent.getRawX();
                        MyFloatWindowUtil.this.y = motionEvent.getRawY();
                        if (tag == 0) {
                            tag = 1;
                            // Example: a press at raw (300, 500) on a window at (250, 420) gives
                            // an offset of (50, 80), so a later move to (400, 600) puts the window
                            // at (350, 520).
                            startX = motionEvent.getRawX() - layoutParams.x;
                            startY = motionEvent.getRawY() - layoutParams.y;
                        }
                        oldX = (int) motionEvent.getRawX();
                        oldY = (int) motionEvent.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        tag = 1;
                        MyFloatWindowUtil.this.x = motionEvent.getRawX();
                        MyFloatWindowUtil.this.y = motionEvent.getRawY();
                        updateViewPosition();
                        // Once the finger strays more than 10 px from the press point, the gesture
                        // is a drag. tag returns to 0 so the offset is recomputed on the next
                        // press.
                        if (!(Math.abs(MyFloatWindowUtil.this.x - oldX) <= 10 && Math.abs(MyFloatWindowUtil.this.y - oldY) <= 10)) {
                            tag = 0;
                            isMove = true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        tag = 1;
                        MyFloatWindowUtil.this.x = motionEvent.getRawX();
                        MyFloatWindowUtil.this.y = motionEvent.getRawY();

                        // A tap needs the release within 10 px of the press on both axes and no
                        // drag along the way.
                        if (Math.abs(MyFloatWindowUtil.this.x - oldX) <= 10 && Math.abs(MyFloatWindowUtil.this.y - oldY) <= 10 && !isMove) {
                            click(view.getId());
                        } else {
                            tag = 0;
                        }
                        move();
                        oldX = (int) motionEvent.getRawX();
                        oldY = (int) motionEvent.getRawY();
                        break;
                }
                return true;
            }
        };
        setOnTouchListener(listener);
    }

    private boolean canMove = true;

    private void click(int id) {
    }

    /**
     * The controller is created on the first release and reused after that; canMove is cleared
     * only by stop().
     */
    private void move() {
        if (windowController == null)
            windowController = new MyWindowController(context, windowManager, layoutParams, this);
        if (canMove)
            windowController.move();
    }

    private void next() {
        Log.e("===============", "next: 正在为您播放下一首歌曲");
    }

    private void stop() {
        Log.e("================", "stop: 正在停止播放歌曲");
        canMove = false;
    }

    private void play() {
        Log.e("=========", "play:正在播放歌曲 ");
        // Reports status 1 when the state goes from not playing to playing and 0 the other way,
        // then flips isPlay.
        int status = 0;
        if (isPlay) {
            status = 0;
            if (animation.isRunning()) {
                animation.pause();
            }
        } else {
            status = 1;
        }
        if (onClick != null) onClick.click(status);
        isPlay = !isPlay;
    }

    private void clickRoate() {
    }

    private void updateViewPosition() {
        layoutParams.x = (int) (x - startX);
        layoutParams.y = (int) (y - startY);
        windowManager.updateViewLayout(MyFloatWindowUtil.this, layoutParams);
    }

    public interface OnClick {
        void click(int status);
    }
}
