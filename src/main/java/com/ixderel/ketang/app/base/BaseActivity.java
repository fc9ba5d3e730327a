/*
 * Base screen that every activity extends, running a fixed start-up order. onCreate registers the
 * activity with ActivityManager, sets dark status bar text, lets the subclass build its views,
 * optionally wraps them with the player bar, and only then calls loadData. onDestroy undoes the
 * registration and tells PresenterLifeCycles to end presenters. The bindView/bindText helpers find
 * views in the whole window, so they only work after setView has set content.
 */
package com.ixderel.ketang.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.ixderel.ketang.app.module.control.PlayerControlFragment;
import com.ixderel.ketang.app.utils.ActivityManager;
import com.yu.common.glide.ViewHolder;
import com.yu.common.launche.LauncherHelper;
import com.yu.common.mvp.PresenterLifeCycles;
import com.yu.common.navigation.StatusBarFontColorUtil;

/**
 * Screens set their layout in setView and load in loadData; the base keeps the activity stack,
 * ends the @PresenterLifeCycle presenters and, unless needControlView() says no, puts the audio
 * mini player bar below the content.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setView must run before addControlView, because addControlView moves the view that
        // setView installed. loadData runs last, so subclasses can load into views that already
        // exist, including the player bar.
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        StatusBarFontColorUtil.StatusBarLightMode(this);
        setView(savedInstanceState);
        if (needControlView()) {
            addControlView();
        }
        loadData();
    }

    protected abstract void setView(@Nullable Bundle savedInstanceState);

    protected abstract void loadData();

    /**
     * Override and return false on screens that must not show the player bar; the default adds it
     * to every screen.
     */
    protected boolean needControlView() {
        return true;
    }

    /**
     * The page is taken from android.R.id.content and put in a vertical column. Height 0 with
     * weight 1 lets it fill whatever the wrap-content bar leaves. If setView installed nothing,
     * the method returns and no bar is added.
     */
    private void addControlView() {
        ViewGroup content = findViewById(android.R.id.content);
        if (content.getChildCount() == 0) {
            return;
        }
        View page = content.getChildAt(0);
        content.removeView(page);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout bar = new FrameLayout(this);
        // The generated id gives the fragment transaction a container to target, since the bar has
        // no id from a layout.
        bar.setId(View.generateViewId());
        column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // commitAllowingStateLoss does not throw if the activity state has already been saved. The
        // trade-off is that the transaction may be lost on restore.
        getFragmentManager().beginTransaction().add(bar.getId(), new PlayerControlFragment()).commitAllowingStateLoss();
    }

    /**
     * The cast to T is unchecked, so a wrong type fails with ClassCastException where the result
     * is assigned. A missing id returns null, and the overloads below then throw
     * NullPointerException.
     */
    public <T extends View> T bindView(int id) {
        return findViewById(id);
    }

    public <T extends View> T bindView(int id, View.OnClickListener listener) {
        T view = bindView(id);
        view.setOnClickListener(listener);
        return view;
    }

    public <T extends View> T bindView(int id, boolean visible) {
        T view = bindView(id);
        // false means GONE, so the view takes no space, rather than INVISIBLE.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return view;
    }

    public void bindText(int id, CharSequence text) {
        // The id must belong to a TextView or a subclass such as Button; otherwise the assignment
        // throws ClassCastException.
        TextView view = bindView(id);
        view.setText(text);
    }

    public FragmentActivity getActivity() {
        // Lets code written for fragments call getActivity() on an activity in the same way.
        return this;
    }

    public LauncherHelper getLaunchHelper() {
        return LauncherHelper.from(this);
    }

    public ViewHolder getViewHolder() {
        // Built over the decor view, so the holder can reach any view in the window, not only the
        // content.
        return ViewHolder.getHolder(getWindow().getDecorView());
    }

    /**
     * true: dark status bar text on a light bar; false: light text.
     */
    protected void changStatusBarCollor(boolean lightBar) {
        if (lightBar) {
            StatusBarFontColorUtil.StatusBarLightMode(this);
        } else {
            StatusBarFontColorUtil.statusBarDarkMode(this);
        }
    }

    protected void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing focused it falls back to the decor view, so hiding still has a window token
        // to pass.
        View focus = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        if (show) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Presenters are told first, while the activity is still registered and before super tears
        // the activity down.
        PresenterLifeCycles.willDestroy(this);
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
