/*
 * Wraps a root view and looks children up by id on every call. Text, click, image and visibility
 * changes apply only when the child exists and has the right type.
 */
package com.yu.common.glide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    private final View root;

    private ViewHolder(View root) {
        this.root = root;
    }

    public static ViewHolder getHolder(View root) {
        return new ViewHolder(root);
    }

    public View get(int id) {
        // Nothing is cached, so each helper call searches the view tree again.
        return root.findViewById(id);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        View view = get(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setText(int id, CharSequence text) {
        View view = get(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void loadImage(int id, String url, int placeholder) {
        View view = get(id);
        if (view instanceof ImageView) {
            // Goes through ImageLoader, so the placeholder covers both loading and failure.
            ImageLoader.getInstance().displayImage((ImageView) view, url, placeholder);
        }
    }

    public void setImageResource(int id, int resId) {
        View view = get(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public void setVisible(int id, boolean visible) {
        View view = get(id);
        if (view != null) {
            // Hiding uses GONE, so the view also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
