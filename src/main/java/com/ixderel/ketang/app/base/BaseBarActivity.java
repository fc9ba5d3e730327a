/*
 * Builds the screen content as a column with a title bar above the subclass layout. This is done
 * inside setContentView, so subclasses just call setContentView(layoutId) from setView. Because
 * BaseActivity.onCreate adds the player bar after setView, the final order is title bar, page,
 * player bar.
 */
package com.ixderel.ketang.app.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderel.ketang.app.R;
import com.yu.common.navigation.StatusBarFontColorUtil;

/**
 * A BaseActivity with a title bar (getActionBarLayoutId()) above the content set in setView.
 * The default bar has a back button (action_back) and a title (action_title).
 */
public abstract class BaseBarActivity extends BaseActivity {

    protected int getActionBarLayoutId() {
        return R.layout.action_bar_layout;
    }

    /**
     * true: dark status bar text.
     */
    protected boolean darkMode() {
        return true;
    }

    /**
     * Only the layout-id overload is overridden; setContentView(View) skips the title bar. The bar
     * is attached at once (true). The page is inflated against the column for its layout params
     * but added by hand with weight 1, so it fills the space under the bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(getActionBarLayoutId(), column, true);
        View page = getLayoutInflater().inflate(layoutResID, column, false);
        column.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(column);
        // Looked up only after super.setContentView, since before that the bar is not in the
        // window. Layouts from getActionBarLayoutId() without action_back simply get no back
        // handling.
        View back = findViewById(R.id.action_back);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        // darkMode() true selects StatusBarLightMode, which gives dark text as BaseActivity's
        // changStatusBarCollor(true) does.
        if (darkMode()) {
            StatusBarFontColorUtil.StatusBarLightMode(this);
        } else {
            StatusBarFontColorUtil.statusBarDarkMode(this);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // If this runs before setContentView, or the bar has no action_title, only the window
        // title changes.
        TextView titleView = findViewById(R.id.action_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void bindEnable(int id, boolean enabled) {
        // A missing id makes bindView return null and this throws NullPointerException.
        bindView(id).setEnabled(enabled);
    }
}
