/*
 * Dialog that inflates dialog_lesson_cancel with the caller's theme; no button listeners are set
 * here, so the caller wires them.
 */
package com.ixderel.ketang.app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ixderel.ketang.app.R;

/**
 * Asks whether to leave the exam or homework: cancel stays, confirm leaves.
 */
public class LessonCancelDialg extends Dialog {

    public LessonCancelDialg(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_lesson_cancel);
    }
}
