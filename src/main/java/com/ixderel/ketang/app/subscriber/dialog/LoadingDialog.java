/*
 * Full-screen popup inflated from the loading layout, whose text view shows a message while work
 * runs.
 */
package com.ixderel.ketang.app.subscriber.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixderel.ketang.app.R;
import com.yu.common.windown.BasePopupWindow;

public class LoadingDialog extends BasePopupWindow {

    public LoadingDialog(@NonNull Context context) {
        super(context, View.inflate(context, R.layout.loading_dialog_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public LoadingDialog setMessage(String message) {
        // Looks up the text view by id in the inflated layout. If it is absent, the message is
        // dropped and the call still returns this for chaining.
        TextView tv = (TextView) findViewById(R.id.tv);
        if (tv != null) {
            tv.setText(message);
        }
        return this;
    }

    @Override
    protected View getBackgroundShadow() {
        return null;
    }

    @Override
    protected View getContainer() {
        return null;
    }
}
