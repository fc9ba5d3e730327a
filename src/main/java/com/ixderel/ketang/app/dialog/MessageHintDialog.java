/*
 * Full-screen hint popup that shows a text message with an optional success or error icon and
 * closes itself after a delay. Each constructor posts the close timer on the hint text view, and
 * setStatus and setHint are chained afterwards to fill the icon and text.
 */
package com.ixderel.ketang.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixderel.ketang.app.R;
import com.yu.common.windown.BasePopupWindow;

public class MessageHintDialog extends BasePopupWindow {

    public MessageHintDialog(@NonNull Context context) {
        super(context, View.inflate(context, R.layout.message_hint_dialog_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        TextView textView = bindView(R.id.hint_text);
        // Fixed 2000 ms delay; the constructor taking a time allows a different one.
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }

    /**
     * time is a Long unboxed for postDelayed, so a null value throws NullPointerException; e.g.
     * 3000L closes the popup after three seconds.
     */
    public MessageHintDialog(@NonNull Context context,Long time) {
        super(context, View.inflate(context, R.layout.message_hint_dialog_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        TextView textView = bindView(R.id.hint_text);
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, time);
    }

    @Override
    protected View getBackgroundShadow() {
        return null;
    }

    @Override
    protected View getContainer() {
        return null;
    }

    public MessageHintDialog setStatus(Status status) {
        ImageView imageView = bindView(R.id.hint_icon);
        // A null status throws NullPointerException at this switch; NONE hides the icon, while
        // SUCCESS and ERROR show it with their own drawable.
        switch (status) {
            case NONE:
                imageView.setVisibility(View.GONE);
                break;
            case SUCCESS:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_hint_success);
                break;
            case ERROR:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_hint_error);
                break;
        }
        return this;
    }

    public MessageHintDialog setHint(CharSequence text) {
        TextView textView = bindView(R.id.hint_text);
        textView.setText(text);
        return this;
    }

    public enum Status {
        SUCCESS,
        ERROR,
        NONE
    }

}
