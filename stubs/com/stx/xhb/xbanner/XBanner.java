/** Stand-in for XBanner 1.x (com.stx.xhb.xbanner, not served): a ViewPager banner that pages on its own, with the
 *  calls the app makes (setData, setmAdapter, setOnItemClickListener). */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's banner, this one reads none of its own XML attributes, draws no indicator
 * dots and pages with a plain ViewPager.
 */
public class XBanner extends FrameLayout {

    /**
     * Fixed here, while XBanner lets the app set the autoplay interval.
     */
    private static final long AUTO_PLAY_INTERVAL = 5000;

    private final ViewPager pager;
    private final TextView tipView;
    private final List<View> itemViews = new ArrayList<>();
    private List<?> models = new ArrayList<>();
    private List<String> tips;
    private XBannerAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private boolean bound;
    private boolean playing;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            int count = itemViews.size();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
                postDelayed(this, AUTO_PLAY_INTERVAL);
            } else {
                playing = false;
            }
        }
    };

    private final Runnable bindLater = new Runnable() {
        @Override
        public void run() {
            if (!bound && adapter != null) {
                bindAll();
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0x44000000);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tipView.setPadding(pad, pad / 2, pad, pad / 2);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
    }

    /** Each item is inflated from layoutResId and filled by the XBannerAdapter. */
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        this.models = models == null ? new ArrayList<>() : models;
        this.tips = tips;
        itemViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < this.models.size(); i++) {
            View view;
            if (layoutResId != 0) {
                view = inflater.inflate(layoutResId, pager, false);
            } else {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view = image;
            }
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(XBanner.this, position);
                    }
                }
            });
            itemViews.add(view);
        }
        pager.setAdapter(new ItemPagerAdapter());
        showTip(0);
        // The app sets its XBannerAdapter right after setData; binding waits for it.
        bound = false;
        removeCallbacks(bindLater);
        post(bindLater);
        startAutoPlay();
    }

    /** Items are ImageViews the XBannerAdapter loads. */
    public void setData(List<?> models, List<String> tips) {
        setData(0, models, tips);
    }

    public void setmAdapter(XBannerAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            bindAll();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void bindAll() {
        bound = true;
        for (int i = 0; i < itemViews.size() && i < models.size(); i++) {
            adapter.loadBanner(this, models.get(i), itemViews.get(i), i);
        }
    }

    private void showTip(int position) {
        if (tips != null && position >= 0 && position < tips.size()) {
            tipView.setText(tips.get(position));
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }

    /**
     * Private here, while XBanner offers startAutoPlay and stopAutoPlay to the app; this stub
     * starts and stops play itself on setData, touch and attach.
     */
    private void startAutoPlay() {
        stopAutoPlay();
        if (itemViews.size() > 1 && isAttachedToWindow()) {
            playing = true;
            postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
        }
    }

    private void stopAutoPlay() {
        playing = false;
        removeCallbacks(autoPlay);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!playing) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class ItemPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return itemViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = itemViews.get(position);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }
}
