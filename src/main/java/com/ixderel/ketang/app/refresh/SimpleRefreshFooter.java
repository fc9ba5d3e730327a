/*
 * A load-more footer for SmartRefreshLayout that shows an icon and a text line. The layout hands
 * over its kernel in onInitialized and reports state changes through onStateChanged. Each state
 * change shows the load-more text and spins the icon, unless the layout reports that there is no
 * more data, in which case the spin stops. setLoadmoreFinished(true) hides the icon and shows the
 * no-more text. The public setters store the new text or icon and also show it at once.
 */
package com.ixderel.ketang.app.refresh;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixderel.ketang.app.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class SimpleRefreshFooter extends LinearLayout implements RefreshFooter {

    /**
     * Holds the last color passed to setBackgroundColor. It is 0 until a color is set, and
     * onInitialized hands it to the kernel.
     */
    protected int mBackgroundColor;
    protected RefreshKernel mRefreshKernel;
    /**
     * This is the delay in milliseconds that onFinish returns, for both success and failure.
     */
    protected int mFinishDuration = 400;
    private ImageView refreshIcon;
    private TextView refreshText;

    public SimpleRefreshFooter(Context context) {
        this(context, null);
    }


    public SimpleRefreshFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the same layout as SimpleRefreshHeader, attached to this view, so both classes
        // look up refresh_icon and refresh_txt.
        LayoutInflater.from(context).inflate(R.layout.layout_simple_refresh_header, this, true);
        refreshIcon = findViewById(R.id.refresh_icon);
        refreshText = findViewById(R.id.refresh_txt);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {


    }

    @Override
    public void onPullingUp(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onPullReleasing(float percent, int offset, int height, int extendHeight) {


    }

    @Override
    public void onLoadmoreReleased(@NonNull RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public boolean setLoadmoreFinished(boolean success) {
        // When success is true, the icon is hidden and the text switches to the no-more text. When
        // it is false, the icon becomes visible again but the text and animation are left as they
        // are. The argument is returned unchanged.
        refreshIcon.setVisibility(success?GONE:VISIBLE);
        if (success) {
            changeRefreshIconStatus(false);
            refreshText.setText(refreshNoMoreStr);
        }
        return success;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }


    @Override
    public void setPrimaryColors(int... colors) {
        // Only the first color is used, and only when the background is not a bitmap, so an image
        // background is kept. An empty array does nothing.
        if (colors.length > 0) {
            if (!(getBackground() instanceof BitmapDrawable)) {
                setPrimaryColor(colors[0]);
            }
        }

    }

    @Override
    public void setBackgroundColor(int color) {
        // Every background color change, including those from setPrimaryColors, is remembered here
        // for onInitialized.
        super.setBackgroundColor(color);
        mBackgroundColor = color;
    }

    private void setPrimaryColor(int colour) {
        setBackgroundColor(colour);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        mRefreshKernel = kernel;
        // Asks the layout to paint the footer area with the remembered color.
        mRefreshKernel.requestDrawBackgoundForFooter(mBackgroundColor);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return mFinishDuration;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Once the layout reports no more data, the spin stops and the no-more text set by
        // setLoadmoreFinished stays in place.
        if (refreshLayout.isLoadmoreFinished()) {
            changeRefreshIconStatus(false);
            return;
        }
        // Otherwise, every state change resets the icon and text and starts the spin.
        refreshIcon.setImageResource(refreshDrawableResource);
        refreshText.setText(refreshStr);
        changeRefreshIconStatus(true);


    }

    private void changeRefreshIconStatus(boolean isStart) {
        if (isStart) {
            // A new animation starts only when none is attached, so repeated state changes do not
            // restart a running spin.
            if (refreshIcon.getAnimation() == null) {
                // Makes one full turn about the icon's center every 800 ms, at a linear pace,
                // repeating until it is cleared.
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(800);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setStartOffset(0);
                refreshIcon.startAnimation(rotateAnimation);
            }

        } else {
            // Resets the rotation and drops any animation so the icon rests upright.
            refreshIcon.setRotation(0.0f);
            if (refreshIcon.getAnimation() != null) {
                refreshIcon.clearAnimation();
            }
        }
    }

    /**
     * These are the default texts and icon, which the setters below replace.
     */
    private String refreshStr = "上拉加载更多";
    private String refreshNoMoreStr = "没有更多了";
    private int refreshDrawableResource=R.drawable.ic_refresh_loading;


    /**
     * The new text is shown at once, even while loading more is still allowed; in that case the
     * next onStateChanged puts refreshStr back.
     */
    public SimpleRefreshFooter setRefreshNoMoreStr(String refreshNoMoreStr) {
        this.refreshNoMoreStr = refreshNoMoreStr;
        refreshText.setText(refreshNoMoreStr);
        return this;
    }

    /**
     * The text is shown at once and is used again on each later state change.
     */
    public SimpleRefreshFooter setRefreshStr(String refreshStr) {
        this.refreshStr = refreshStr;
        refreshText.setText(refreshStr);
        return this;
    }



    /**
     * The new icon is shown now and is set again on each later onStateChanged.
     */
    public SimpleRefreshFooter setRefreshDrawableIcon(int refreshDrawableResource) {
        this.refreshDrawableResource = refreshDrawableResource;
        refreshIcon.setImageResource(refreshDrawableResource);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
