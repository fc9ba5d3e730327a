/*
 * Resolves a color resource id to its color int using CommonInit's app context.
 */
package com.yu.common.ui;

import androidx.core.content.ContextCompat;

import com.yu.common.CommonInit;

public class Res {

    public static int color(int colorRes) {
        return ContextCompat.getColor(CommonInit.getContext(), colorRes);
    }
}
