/*
 * Full-screen popup with a message and one button, set up through chained setters. The button
 * closes the popup by default, and a handler attached with setSingleButtonListener runs before the
 * same close.
 */
package com.ixderel.ketang.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixderel.ketang.app.R;
import com.yu.common.windown.BasePopupWindow;

public class SingletonButtonDialog extends BasePopupWindow {

    public SingletonButtonDialog(@NonNull Context context) {
        super(context, View.inflate(context, R.layout.singleton_dialog_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Default handler, replaced when setSingleButtonListener binds a new one to the same view.
        bindView(R.id.button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected View getBackgroundShadow() {
        return null;
    }

    @Override
    protected View getContainer() {
        return null;
    }

    /**
     * Null or empty text is ignored so the layout's existing content stays; setSingleButtonText
     * follows the same rule for the button label.
     */
    public SingletonButtonDialog setContent(CharSequence text) {
        if (!TextUtils.isEmpty(text)){
            bindText(R.id.content, text.toString());
        }
        return this;
    }

    public SingletonButtonDialog setSingleButtonText(CharSequence text) {
        if (!TextUtils.isEmpty(text)){
            bindText(R.id.button, text.toString());
        }
        return this;
    }

    public SingletonButtonDialog setSingleButtonListener(View.OnClickListener listener) {
        bindView(R.id.button, wrapperOnClickListener(listener));
        return this;
    }

    /**
     * Dismissal happens whether or not a listener is given, so passing null keeps the close-only
     * behaviour.
     */
    private View.OnClickListener wrapperOnClickListener(View.OnClickListener listener) {
        return (v) -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        };
    }

}
