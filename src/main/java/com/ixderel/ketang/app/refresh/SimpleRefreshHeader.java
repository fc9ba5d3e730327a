/*
 * A pull-to-refresh header for SmartRefreshLayout that shows an icon and a status text. While the
 * user pulls, onPullingDown turns the icon in step with the pull distance. onStateChanged maps
 * each layout state to a text and an icon, and spins the icon only in the released, refreshing and
 * loading states. The spin starts from the angle the pull left the icon at, so the icon does not
 * jump. onInitialized passes the remembered background color to the layout.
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
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class SimpleRefreshHeader extends LinearLayout implements RefreshHeader {

    /**
     * Holds the last color passed to setBackgroundColor. It is 0 until a color is set, and
     * onInitialized hands it to the kernel.
     */
    protected int mBackgroundColor;
    protected RefreshKernel mRefreshKernel;
    /**
     * This is the delay in milliseconds that onFinish returns; setFinishDuration changes it.
     */
    protected int mFinishDuration = 400;
    private ImageView refreshIcon;
    private TextView refreshText;
    /**
     * These are the texts for the idle or pulling states, the refreshing states, the finished
     * states and the state past the release point.
     */
    private String noRefreshStr = "下拉刷新";
    private String refreshIngStr = "刷新中";
    private String refreshCompletedStr = "刷新完成";
    private String canRefreshStr = "释放刷新";

    public SimpleRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Shares its layout with SimpleRefreshFooter.
        LayoutInflater.from(context).inflate(R.layout.layout_simple_refresh_header, this, true);
        refreshIcon = findViewById(R.id.refresh_icon);
        refreshText = findViewById(R.id.refresh_txt);
    }

    public SimpleRefreshHeader(Context context) {
        this(context, null);
    }


    public SimpleRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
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
    public void onPullingDown(float percent, int offset, int height, int extendHeight) {
        // The angle is percent times 360, so 0.25 gives 90 degrees, and a pull beyond 1 keeps
        // turning past a full turn.
        refreshIcon.setRotation(percent * 360f);
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {


    }

    @Override
    public void onRefreshReleased(@NonNull RefreshLayout layout, int height, int extendHeight) {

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
        // Only the first color is used, and only when the background is not a bitmap. An empty
        // array does nothing.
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


    /**
     * Returns this so calls can be chained. The new value is used at the next onFinish.
     */
    public SimpleRefreshHeader setFinishDuration(int mFinishDuration) {
        this.mFinishDuration = mFinishDuration;
        return this;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        mRefreshKernel = kernel;
        // Asks the layout to paint the header area with the remembered color.
        mRefreshKernel.requestDrawBackgoundForHeader(mBackgroundColor);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return mFinishDuration;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Each branch sets the icon, the text and the spin together, so the view never mixes two
        // states.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                refreshIcon.setImageResource(R.drawable.ic_refresh_loading);
                refreshText.setText(noRefreshStr);
                changeRefreshIconStatus(false);
                break;
            // These in-progress states are the only ones that start the spin.
            case RefreshReleased:
            case Refreshing:
            case Loading:
                refreshIcon.setImageResource(R.drawable.ic_refresh_loading);
                refreshText.setText(refreshIngStr);
                changeRefreshIconStatus(true);
                break;
            case ReleaseToRefresh:
                refreshIcon.setImageResource(R.drawable.ic_refresh_loading);
                refreshText.setText(canRefreshStr);
                changeRefreshIconStatus(false);
                break;
            // The finish states are the only ones that swap in the completed icon.
            case RefreshFinish:
            case LoadFinish:
                refreshIcon.setImageResource(R.drawable.ic_refresh_complete);
                refreshText.setText(refreshCompletedStr);
                changeRefreshIconStatus(false);
                break;
            // Any other state falls back to the idle look.
            default:
                refreshIcon.setImageResource(R.drawable.ic_refresh_loading);
                refreshText.setText(noRefreshStr);
                changeRefreshIconStatus(false);
                break;
        }


    }

    private void changeRefreshIconStatus(boolean isStart) {
        if (isStart) {
            if (refreshIcon.getAnimation() == null) {
                // continue spinning from the angle reached while pulling down
                float rotation = refreshIcon.getRotation();
                // The static rotation is cleared so that it is not added on top of the animated
                // angle. For example, a pull that left 450 degrees starts the spin at 90 degrees
                // and runs to 450 degrees.
                refreshIcon.setRotation(0.0f);
                RotateAnimation rotateAnimation = new RotateAnimation(rotation % 360f, rotation % 360f + 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(800);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setStartOffset(0);
                refreshIcon.startAnimation(rotateAnimation);
            }

        } else {
            // The angle left by the pull is also dropped, so the next pull starts upright.
            refreshIcon.setRotation(0.0f);
            refreshIcon.clearAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
