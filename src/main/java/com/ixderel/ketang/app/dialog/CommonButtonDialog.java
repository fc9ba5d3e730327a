/*
 * Full-screen two-button popup built on BasePopupWindow, filled through chained setters for the
 * content text, the button labels and the click handlers. The left button dismisses by default,
 * and any handler attached through the setters is wrapped so the popup closes after it runs.
 */
package com.ixderel.ketang.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixderel.ketang.app.R;
import com.yu.common.windown.BasePopupWindow;

public class CommonButtonDialog extends BasePopupWindow {

    public CommonButtonDialog(@NonNull Context context) {
        super(context, View.inflate(context, R.layout.services_dialog_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Default so the left button closes the popup even if no handler is ever set;
        // setLeftButtonOnClick later binds a new handler to the same view.
        bindView(R.id.left_button, view -> dismiss());
    }

    @Override
    protected View getBackgroundShadow() {
        return null;
    }

    @Override
    protected View getContainer() {
        return null;
    }

    public CommonButtonDialog setContent(CharSequence text) {
        bindText(R.id.content, text);
        return this;
    }

    public CommonButtonDialog setLeftButtonText(CharSequence text) {
        bindText(R.id.left_button, text);
        return this;
    }

    public CommonButtonDialog setLeftButtonOnClick(View.OnClickListener listener) {
        bindView(R.id.left_button, wrapperOnClickListener(listener));
        return this;
    }

    public CommonButtonDialog setRightButtonText(CharSequence text) {
        bindText(R.id.right_button, text);
        return this;
    }

    public CommonButtonDialog setRightButtonOnClick(View.OnClickListener listener) {
        bindView(R.id.right_button, wrapperOnClickListener(listener));
        return this;
    }

    /**
     * Dismissal runs whether or not a listener was given, so passing null yields a plain close
     * button.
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
