/*
 * Base for fragments with a fixed order: onCreateView inflates and keeps the root, then
 * onViewCreated runs setView before loadData. onPageInTop is driven by two callbacks. onResume
 * fires it for a visible fragment, and onHiddenChanged fires it when a hidden fragment is shown
 * while resumed, so tabs switched by show/hide get it too. bindView searches only this fragment's
 * root view.
 */
package com.ixderel.ketang.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yu.common.glide.ViewHolder;
import com.yu.common.launche.LauncherHelper;
import com.yu.common.mvp.PresenterLifeCycles;

/**
 * Inflates getContentViewId(), then runs setView and loadData; onPageInTop runs each time the page
 * comes to the front (resumed while shown, or shown again as a tab).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Assigned in onCreateView and never cleared here, so the bind helpers and getViewHolder throw
     * NullPointerException if used before the view is created.
     */
    private View rootView;

    protected abstract int getContentViewId();

    protected abstract void setView(@Nullable Bundle savedInstanceState);

    protected abstract void loadData();

    protected void onPageInTop() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached (false), because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getContentViewId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(savedInstanceState);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden tabs are resumed along with the activity but must not count as on top.
        if (!isHidden()) {
            onPageInTop();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The isResumed check stops it firing while the activity is paused; the later onResume
        // fires it instead, so each return to the front fires it once.
        if (!hidden && isResumed()) {
            onPageInTop();
        }
    }

    public <T extends View> T bindView(int id) {
        return rootView.findViewById(id);
    }

    public <T extends View> T bindView(int id, View.OnClickListener listener) {
        T view = bindView(id);
        view.setOnClickListener(listener);
        return view;
    }

    public <T extends View> T bindView(int id, boolean visible) {
        T view = bindView(id);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return view;
    }

    public void bindText(int id, CharSequence text) {
        TextView view = bindView(id);
        view.setText(text);
    }

    public LauncherHelper getLaunchHelper() {
        return LauncherHelper.from(getActivity());
    }

    public ViewHolder getViewHolder() {
        return ViewHolder.getHolder(rootView);
    }

    public void finish() {
        // Without this check, a fragment already detached from its activity would throw
        // NullPointerException here.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Presenters are ended before super.onDestroy, the same order BaseActivity uses.
        PresenterLifeCycles.willDestroy(this);
        super.onDestroy();
    }
}
