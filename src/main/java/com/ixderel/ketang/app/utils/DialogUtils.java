/*
 * Builds a Dialog in two steps. Builder collects the context, an inflated layout, a theme, a
 * gravity and outside-touch cancellation, and build passes them to the private constructor, which
 * applies them. view must be called before settext or addViewOnclick, because those look up ids
 * inside the inflated layout.
 */
package com.ixderel.ketang.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * A Dialog built from a layout: texts and click listeners are set on its views by id.
 */
public class DialogUtils extends Dialog {

    private DialogUtils(Builder builder) {
        super(builder.context, builder.style);
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(builder.gravity);
            // The window spans the full width and wraps its content height; the gravity places it
            // on screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static final class Builder {
        private final Context context;
        private View view;
        /**
         * Stays 0 when unset, and Dialog then uses its default theme.
         */
        private int style;
        private int gravity;
        private boolean cancelTouchout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(int layoutRes) {
            // Inflated with a null parent, so the root's own layout params are dropped and the
            // window layout from the constructor sizes it.
            view = LayoutInflater.from(context).inflate(layoutRes, null);
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        /**
         * The id must name a TextView inside the inflated layout.
         */
        public Builder settext(String text, int viewId) {
            ((TextView) view.findViewById(viewId)).setText(text);
            return this;
        }

        /**
         * The listener is set as given; nothing here dismisses the dialog on click.
         */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public DialogUtils build() {
            return new DialogUtils(this);
        }
    }
}
