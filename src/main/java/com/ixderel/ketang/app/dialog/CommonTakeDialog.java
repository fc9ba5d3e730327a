/*
 * Full-screen popup with top and bottom buttons whose entry and exit are driven by a MotionLayout:
 * showing it plays the transition toward the end state, and each close path plays it back to the
 * start and dismisses only once that reverse transition completes. Cancel, the root and, by
 * default, the bottom button close it, while setTopButtOnClick and setBottomButtOnClick add caller
 * handlers that close it after running. setBottomButton also binds a click handler to the bottom
 * button, so call setBottomButtOnClick after it for the caller's handler to stay.
 */
package com.ixderel.ketang.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.ixderel.ketang.app.R;
import com.yu.common.windown.BasePopupWindow;

public class CommonTakeDialog extends BasePopupWindow {
    private MotionLayout motionLayout;

    public CommonTakeDialog(Context context) {
        super(context, View.inflate(context, R.layout.common_take_dialog_layou, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        motionLayout=bindView(R.id.root);
        bindView(R.id.cancel, v -> {
            motionLayout.transitionToStart();
            setDismissListener();
        });
        bindView(R.id.root,v -> {
            motionLayout.transitionToStart();
            setDismissListener();
        });
        setOnPopupShowingListener(new OnPopupShowingListener() {
            @Override
            public void onShow() {
                motionLayout.transitionToEnd();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    protected View getBackgroundShadow() {
        return null;
    }

    @Override
    protected View getContainer() {
        return null;
    }

    public CommonTakeDialog setTopButton(String topBtnText){
        if(!TextUtils.isEmpty(topBtnText)){
            // Null or empty text leaves the layout's own label in place.
            TextView tv=bindView(R.id.top_btn);
            tv.setText(topBtnText);
        }
        return this;
    }

    /**
     * Installed right after transitionToStart so the completion callback sees the reverse run;
     * checking for the start state keeps a completed forward transition from dismissing the popup.
     */
    private void setDismissListener() {
        motionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {

            }
            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {

            }
            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                    if (motionLayout.getCurrentState() == motionLayout.getStartState()) {
                        dismiss();
                    }
            }
            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {

            }

        });
    }
    public CommonTakeDialog setTopButtOnClick(View.OnClickListener listener) {
        bindView(R.id.top_btn, wrapperOnClickListener(listener,true));
        return this;
    }

    public CommonTakeDialog setBottomButtOnClick(View.OnClickListener listener) {
        bindView(R.id.bottom_btn, wrapperOnClickListener(listener,true));
        return this;
    }

    /**
     * The close animation starts only when a listener was given and needDismiss is true; with a
     * null listener the click does nothing.
     */
    private View.OnClickListener wrapperOnClickListener(View.OnClickListener listener, boolean needDismiss) {
        return (v) -> {
            if (listener != null) {
                listener.onClick(v);
                if (needDismiss){
                    motionLayout.transitionToStart();
                    setDismissListener();

                }
            }
        };
    }

    public CommonTakeDialog setBottomButton(String bottomBtnText) {
        if(!TextUtils.isEmpty(bottomBtnText)){
            TextView tv=bindView(R.id.bottom_btn);
            tv.setText(bottomBtnText);
        }

        // Binds a close-only handler to bottom_btn, replacing one set earlier by
        // setBottomButtOnClick.
        bindView(R.id.bottom_btn,v->{
            motionLayout.transitionToStart();
            setDismissListener();
        });
        return this;
    }


}
