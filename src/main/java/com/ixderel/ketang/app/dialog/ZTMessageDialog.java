/*
 * Dialog that inflates dialog_zt_message with the caller's theme; no message text or listeners are
 * set here.
 */
package com.ixderel.ketang.app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ixderel.ketang.app.R;

/**
 * A message shown in full, closed by its confirm button.
 */
public class ZTMessageDialog extends Dialog {

    public ZTMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_zt_message);
    }
}
