/** Stand-in for the NetEase NIM UI kit fork (com.netease.nim.uikit, not served): a PopupWindow over a content view with
 * bindView helpers (find, show/hide, click). */
package com.netease.nim.uikit.common.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public abstract class MineBasePopupWindow extends PopupWindow {
    protected final Context context;

    public MineBasePopupWindow(Context context, View contentView, int width, int height) {
        super(contentView, width, height, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public View bindView(int id) {
        return getContentView().findViewById(id);
    }

    public View bindView(int id, boolean visible) {
        View view = bindView(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    public View bindView(int id, View.OnClickListener listener) {
        View view = bindView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    protected abstract View getContainer();

    protected abstract View getBackgroundShadow();
}
