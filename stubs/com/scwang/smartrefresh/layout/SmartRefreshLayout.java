/** Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): a ViewGroup around one content view with
 *  pull-down refresh, pull-up / scrolled-to-end load-more, a header above and a footer below the content. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshContent;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    protected RefreshContent mRefreshContent;
    protected RefreshHeader mRefreshHeader;
    protected RefreshFooter mRefreshFooter;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadmoreListener mLoadmoreListener;
    protected RefreshState mState = RefreshState.None;

    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadmore = false;
    protected boolean mManualLoadmore = false;
    protected boolean mEnableAutoLoadmore = true;
    protected boolean mEnableLoadmoreWhenContentNotFull = true;
    protected boolean mEnableOverScrollBounce = true;
    protected boolean mLoadmoreFinished = false;

    private int mSpinner;
    private int mHeaderHeight;
    private int mFooterHeight;
    private final int mTouchSlop;
    private float mAnchorDown;
    private float mAnchorUp;
    private float mDragStartY;
    private int mDragDirection;
    private boolean mWasAtEnd;
    private final int mDefaultTrigger;
    private int mHeaderBackgroundColor;
    private int mFooterBackgroundColor;
    private final Paint mPaint = new Paint();
    private View mScrollTarget;
    private ViewTreeObserver.OnScrollChangedListener mTreeScrollListener;

    private final RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel requestDrawBackgoundForHeader(int backgroundColor) {
            mHeaderBackgroundColor = backgroundColor;
            invalidate();
            return this;
        }

        @Override
        public RefreshKernel requestDrawBackgoundForFooter(int backgroundColor) {
            mFooterBackgroundColor = backgroundColor;
            invalidate();
            return this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    // ---- set up ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUpViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTreeScrollListener != null && getViewTreeObserver().isAlive()) {
            getViewTreeObserver().removeOnScrollChangedListener(mTreeScrollListener);
        }
        mTreeScrollListener = null;
    }

    private void setUpViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                mRefreshFooter = (RefreshFooter) child;
            } else if (mRefreshContent == null) {
                mRefreshContent = new ContentWrapper(child);
            }
        }
        if (mRefreshHeader == null && sHeaderCreater != null) {
            mRefreshHeader = sHeaderCreater.createRefreshHeader(getContext(), this);
            addView(mRefreshHeader.getView(), 0);
        }
        if (mRefreshFooter == null && sFooterCreater != null) {
            mRefreshFooter = sFooterCreater.createRefreshFooter(getContext(), this);
            addView(mRefreshFooter.getView());
            mRefreshFooter.setLoadmoreFinished(mLoadmoreFinished);
        }
        if (mRefreshContent != null && isAttachedToWindow()) {
            watchContentScroll();
        }
    }

    /** Auto load-more: runs when the content is scrolled to its end. */
    private void watchContentScroll() {
        View target = findScrollable(mRefreshContent.getView());
        if (target == null || target == mScrollTarget && (target instanceof RecyclerView || mTreeScrollListener != null)) {
            return;
        }
        mScrollTarget = target;
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        onContentScrolled(true);
                    }
                }
            });
        } else {
            mTreeScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    onContentScrolled(false);
                }
            };
            getViewTreeObserver().addOnScrollChangedListener(mTreeScrollListener);
        }
    }

    /** Window-wide scroll events only count when the content has just reached its end. */
    private void onContentScrolled(boolean scrolledDown) {
        if (mRefreshContent == null) {
            return;
        }
        boolean atEnd = mRefreshContent.canScrollUp() && !mRefreshContent.canScrollDown();
        boolean reached = atEnd && (scrolledDown || !mWasAtEnd);
        mWasAtEnd = atEnd;
        if (reached && mEnableAutoLoadmore && canLoadmoreNow()) {
            startLoadmore();
        }
    }

    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static final class ContentWrapper implements RefreshContent {
        private final View view;

        ContentWrapper(View view) {
            this.view = view;
        }

        @Override
        public View getView() {
            return view;
        }

        private View target() {
            View target = findScrollable(view);
            return target == null ? view : target;
        }

        @Override
        public boolean canScrollUp() {
            return target().canScrollVertically(-1);
        }

        @Override
        public boolean canScrollDown() {
            return target().canScrollVertically(1);
        }
    }

    // ---- measure and layout ----

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = Math.max(0, innerWidth - lp.leftMargin - lp.rightMargin);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            if (isContent(child)) {
                int h = Math.max(0, innerHeight - lp.topMargin - lp.bottomMargin);
                int mode = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                        || lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(h, mode));
                contentHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                int spec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(Math.max(innerHeight, 0), MeasureSpec.AT_MOST);
                child.measure(childWidthSpec, spec);
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = contentHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
        updateComponentHeights();
    }

    private boolean isContent(View child) {
        return mRefreshContent != null && mRefreshContent.getView() == child
                || !(child instanceof RefreshHeader) && !(child instanceof RefreshFooter);
    }

    private void updateComponentHeights() {
        if (mRefreshHeader != null) {
            int h = mRefreshHeader.getView().getMeasuredHeight();
            if (h != mHeaderHeight) {
                mHeaderHeight = h;
                mRefreshHeader.onInitialized(mKernel, h, (int) (h * MAX_DRAG_RATE));
            }
        }
        if (mRefreshFooter != null) {
            int h = mRefreshFooter.getView().getMeasuredHeight();
            if (h != mFooterHeight) {
                mFooterHeight = h;
                mRefreshFooter.onInitialized(mKernel, h, (int) (h * MAX_DRAG_RATE));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = b - t - getPaddingBottom();
        if (mRefreshContent != null) {
            View content = mRefreshContent.getView();
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int ct = top + lp.topMargin;
            content.layout(left + lp.leftMargin, ct, left + lp.leftMargin + content.getMeasuredWidth(),
                    ct + content.getMeasuredHeight());
            contentBottom = content.getBottom() + lp.bottomMargin;
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            footer.layout(left, contentBottom, left + footer.getMeasuredWidth(),
                    contentBottom + footer.getMeasuredHeight());
        }
        applySpinner();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mSpinner > 0 && mHeaderBackgroundColor != 0) {
            mPaint.setColor(mHeaderBackgroundColor);
            canvas.drawRect(0, getPaddingTop(), getWidth(), getPaddingTop() + mSpinner, mPaint);
        }
        if (mSpinner < 0 && mFooterBackgroundColor != 0) {
            mPaint.setColor(mFooterBackgroundColor);
            canvas.drawRect(0, getHeight() - getPaddingBottom() + mSpinner, getWidth(), getHeight() - getPaddingBottom(), mPaint);
        }
        super.dispatchDraw(canvas);
    }

    /** Moves header, content and footer together; positive shows the header, negative the footer. */
    private void moveSpinner(int spinner) {
        // Jumps straight to the new offset, unlike SmartRefreshLayout, which animates the spinner
        // there on release, on refresh or load start and on finish.
        mSpinner = spinner;
        applySpinner();
        invalidate();
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(mSpinner);
        }
    }

    // ---- touch ----

    private boolean canRefreshNow() {
        return mEnableRefresh && mState == RefreshState.None && mRefreshContent != null;
    }

    private boolean canLoadmoreNow() {
        if (!mEnableLoadmore || mLoadmoreFinished || mState != RefreshState.None || mRefreshContent == null) {
            return false;
        }
        return mEnableLoadmoreWhenContentNotFull || mRefreshContent.canScrollUp();
    }

    private boolean canPullUp() {
        return mEnableLoadmore && mState == RefreshState.None && mRefreshContent != null
                && (mEnableLoadmoreWhenContentNotFull || mRefreshContent.canScrollUp());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mAnchorDown = y;
                mAnchorUp = y;
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    if (canRefreshNow()) {
                        if (mRefreshContent.canScrollUp() || y < mAnchorDown) {
                            mAnchorDown = y;
                        } else if (y - mAnchorDown > mTouchSlop) {
                            startDrag(ev, 1, y);
                            return true;
                        }
                    }
                    if (canPullUp()) {
                        if (mRefreshContent.canScrollDown() || y > mAnchorUp) {
                            mAnchorUp = y;
                        } else if (mAnchorUp - y > mTouchSlop) {
                            startDrag(ev, -1, y);
                            return true;
                        }
                    }
                } else {
                    onDrag(y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    int direction = mDragDirection;
                    mDragDirection = 0;
                    onRelease(direction);
                    return true;
                }
                break;
            default:
                if (mDragDirection != 0) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag(MotionEvent ev, int direction, float y) {
        mDragDirection = direction;
        mDragStartY = y;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void onDrag(float y) {
        int offset = (int) ((y - mDragStartY) * DRAG_RATE);
        if (mDragDirection > 0) {
            int trigger = mHeaderHeight > 0 ? mHeaderHeight : mDefaultTrigger;
            int max = (int) (trigger * MAX_DRAG_RATE);
            offset = Math.max(0, Math.min(offset, max));
            moveSpinner(offset);
            setState(offset >= trigger ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (mRefreshHeader != null) {
                mRefreshHeader.onPullingDown(offset / (float) trigger, offset, mHeaderHeight, max - trigger);
            }
        } else {
            int trigger = mFooterHeight > 0 ? mFooterHeight : mDefaultTrigger;
            int max = (int) (trigger * MAX_DRAG_RATE);
            offset = Math.max(-max, Math.min(offset, 0));
            moveSpinner(offset);
            setState(-offset >= trigger && !mLoadmoreFinished
                    ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
            if (mRefreshFooter != null) {
                mRefreshFooter.onPullingUp(-offset / (float) trigger, -offset, mFooterHeight, max - trigger);
            }
        }
    }

    private void onRelease(int direction) {
        if (direction > 0) {
            if (mState == RefreshState.ReleaseToRefresh) {
                startRefresh();
                return;
            }
            if (mRefreshHeader != null) {
                // Called once with zero just before the spinner jumps back, unlike
                // SmartRefreshLayout, which calls it on each frame of its rebound animation.
                mRefreshHeader.onReleasing(0, 0, mHeaderHeight, (int) (mHeaderHeight * (MAX_DRAG_RATE - 1)));
            }
        } else {
            if (mState == RefreshState.ReleaseToLoad) {
                startLoadmore();
                return;
            }
            if (mRefreshFooter != null) {
                mRefreshFooter.onPullReleasing(0, 0, mFooterHeight, (int) (mFooterHeight * (MAX_DRAG_RATE - 1)));
            }
        }
        moveSpinner(0);
        setState(RefreshState.None);
    }

    // ---- refresh and load-more ----

    protected void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
    }

    public RefreshState getState() {
        return mState;
    }

    private void startRefresh() {
        int extend = (int) (mHeaderHeight * (MAX_DRAG_RATE - 1));
        setState(RefreshState.RefreshReleased);
        if (mRefreshHeader != null) {
            mRefreshHeader.onRefreshReleased(this, mHeaderHeight, extend);
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, extend);
        }
        moveSpinner(mHeaderHeight);
        setState(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadmore() {
        int extend = (int) (mFooterHeight * (MAX_DRAG_RATE - 1));
        setState(RefreshState.LoadReleased);
        if (mRefreshFooter != null) {
            mRefreshFooter.onLoadmoreReleased(this, mFooterHeight, extend);
            mRefreshFooter.onStartAnimator(this, mFooterHeight, extend);
        }
        moveSpinner(-mFooterHeight);
        setState(RefreshState.Loading);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore();
        }
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed, boolean success) {
        return finish(RefreshState.Refreshing, RefreshState.RefreshFinish, mRefreshHeader, delayed, success);
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(0, true);
    }

    public SmartRefreshLayout finishLoadmore(int delayed, boolean success) {
        return finish(RefreshState.Loading, RefreshState.LoadFinish, mRefreshFooter, delayed, success);
    }

    /** From the running state: the finishing state while the header/footer shows its end, then None. */
    private SmartRefreshLayout finish(final RefreshState running, final RefreshState finishing,
                                      final RefreshInternal part, int delayed, final boolean success) {
        postDelayed(() -> {
            if (mState != running) {
                return;
            }
            setState(finishing);
            int shown = part == null ? 0 : part.onFinish(SmartRefreshLayout.this, success);
            postDelayed(() -> {
                if (mState == finishing) {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
            }, Math.max(shown, 0));
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        finishLoadmore();
        return setLoadmoreFinished(true);
    }

    @Override
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
        if (mRefreshFooter != null) {
            mRefreshFooter.setLoadmoreFinished(finished);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        return setLoadmoreFinished(false);
    }

    @Override
    public boolean isLoadmoreFinished() {
        return mLoadmoreFinished;
    }

    // ---- settings ----

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** A listener switches load-more on unless setEnableLoadmore was called. */
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        if (!mManualLoadmore) {
            mEnableLoadmore = listener != null;
        }
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mManualLoadmore = true;
        mEnableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        mEnableAutoLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        mEnableLoadmoreWhenContentNotFull = enable;
        return this;
    }

    /** Kept for the callers; this layout has no over-scroll bounce. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enable) {
        mEnableOverScrollBounce = enable;
        return this;
    }
}
