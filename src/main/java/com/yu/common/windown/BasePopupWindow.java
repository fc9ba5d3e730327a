/*
 * A popup window base that shows itself centred over the activity behind its context and reports
 * show and dismiss to an optional listener. Subclasses supply a background shadow view and a
 * container view. The binding helpers look up children of the content view by id and act only when
 * the view exists and has the right type.
 */
package com.yu.common.windown;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class BasePopupWindow extends PopupWindow {

    public interface OnPopupShowingListener {
        void onShow();

        void onDismiss();
    }

    private final Context context;
    private OnPopupShowingListener onPopupShowingListener;

    public BasePopupWindow(Context context, View contentView, int width, int height) {
        super(contentView, width, height);
        this.context = context;
    }

    protected abstract View getBackgroundShadow();

    protected abstract View getContainer();

    public void setOnPopupShowingListener(OnPopupShowingListener listener) {
        this.onPopupShowingListener = listener;
    }

    public void showPopupWindow() {
        Activity activity = findActivity(context);
        // A finishing or destroyed activity, or a context with no activity behind it, makes this a
        // no-op that never calls onShow.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The decor view supplies the window token; centre gravity with zero offsets places the
        // popup in the middle.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        if (onPopupShowingListener != null) {
            onPopupShowingListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        // Read before super.dismiss, because the popup is no longer showing afterwards; this way
        // onDismiss fires only once, even if dismiss is called again.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && onPopupShowingListener != null) {
            onPopupShowingListener.onDismiss();
        }
    }

    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T bindView(int id) {
        // Unchecked cast: asking for the wrong type throws ClassCastException where the caller
        // assigns the result.
        return (T) findViewById(id);
    }

    public void bindView(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void bindText(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a themed wrapper around an activity, until an
        // Activity is found.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
