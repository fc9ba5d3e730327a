/*
 * Dialog that inflates dialog_lesson_remind with the caller's theme; no buttons, listeners or text
 * are set up here.
 */
package com.ixderel.ketang.app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ixderel.ketang.app.R;

/**
 * The one-time reminder that a question takes several answers.
 */
public class LessonRemindDialog extends Dialog {

    public LessonRemindDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_lesson_remind);
    }
}
