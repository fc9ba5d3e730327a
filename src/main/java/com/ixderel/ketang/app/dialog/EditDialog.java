/*
 * Full-screen popup with a message, a text field and two buttons, configured through chained
 * setters. The trimmed input is read back with getEditResult, which a right-button handler can
 * call before the popup closes, and the needDismiss overload can keep the popup open after that
 * handler runs.
 */
package com.ixderel.ketang.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.ixderel.ketang.app.R;
import com.yu.common.windown.BasePopupWindow;

public class EditDialog extends BasePopupWindow {

    public EditDialog(@NonNull Context context) {
        super(context, View.inflate(context, R.layout.edit_dialog_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Makes the popup focusable so the text field can take focus and keyboard input.
        setFocusable(true);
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

    public EditDialog setContent(CharSequence text) {
        if (!TextUtils.isEmpty(text)){
            bindText(R.id.content, text.toString());
        }
        return this;
    }

    public EditDialog setEditText(CharSequence text, CharSequence hint) {
        EditText editText = bindView(R.id.edit);
        if (!TextUtils.isEmpty(text)){
            editText.setText(text);
            // Places the cursor after the preset text, e.g. at index 5 for "hello".
            editText.setSelection(text.length());
        }
        if (!TextUtils.isEmpty(hint)){
            editText.setHint(hint);
        }
        return this;
    }

    public EditDialog setLeftButtonText(CharSequence text) {
        bindText(R.id.left_button, text);
        return this;
    }

    public EditDialog setLeftButtonOnClick(View.OnClickListener listener) {
        bindView(R.id.left_button, wrapperOnClickListener(listener,true));
        return this;
    }

    public EditDialog setRightButtonText(CharSequence text) {
        bindText(R.id.right_button, text);
        return this;
    }

    /**
     * Reads the field on every call with leading and trailing whitespace removed, so all-blank
     * input yields an empty string.
     */
    public String getEditResult(){
        EditText editText = bindView(R.id.edit);
        return editText.getText().toString().trim();
    }

    public EditDialog setRightButtonOnClick(View.OnClickListener listener) {
        bindView(R.id.right_button, wrapperOnClickListener(listener,true));
        return this;
    }

    public EditDialog setRightButtonOnClick(View.OnClickListener listener,boolean needDismiss) {
        bindView(R.id.right_button, wrapperOnClickListener(listener,needDismiss));
        return this;
    }

    /**
     * A null listener makes the click do nothing at all; the popup closes only after a non-null
     * handler runs with needDismiss true.
     */
    private View.OnClickListener wrapperOnClickListener(View.OnClickListener listener,boolean needDismiss) {
        return (v) -> {
            if (listener != null) {
                listener.onClick(v);
                if (needDismiss){
                    dismiss();
                }
            }
        };
    }

}
