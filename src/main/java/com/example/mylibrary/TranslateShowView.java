/*
 * Popup content view that shows a word as the title, a spinner while loading, and the fetched
 * result as HTML in a scrollable text view. startShow runs first on the UI thread to set the title
 * and show the spinner. setContent may then be called from any thread and swaps the spinner for
 * the rendered result.
 */
package com.example.mylibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TranslateShowView extends FrameLayout {
    private TextView mTitleView;
    private TextView mContentView;
    private ProgressBar mLoadView;
    private IMeanlingResultCallback mIMeanlingResultCallback;

    /**
     * Replaces every img tag's picture with a transparent drawable, so no image source is loaded
     * while rendering.
     */
    private Html.ImageGetter mDefaultImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
    };

    public TranslateShowView(Context context) {
        super(context);
        init();
    }

    public TranslateShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TranslateShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Inflated without a parent, so the layout is added with this FrameLayout's default layout
        // params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_translate_show,null);
        addView(view);
        mTitleView = view.findViewById(R.id.tv_tsv_title);
        mContentView = view.findViewById(R.id.tv_tsv_content);
        mContentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mLoadView = view.findViewById(R.id.pb_tsv_load);
    }

    public void startShow(String word) {
        mTitleView.setText(word);
        mLoadView.setVisibility(VISIBLE);
    }

    /**
     * Posts to this view's message queue because the data callback may arrive on a worker thread;
     * an empty string clears the content and still hides the spinner.
     */
    public void setContent(final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                mContentView.setText(Html.fromHtml(data,mDefaultImageGetter,null));
                mLoadView.setVisibility(GONE);
            }
        });
    }

    public interface IMeanlingResultCallback {
        void onSuccess(String word);
    }
}
