/*
 * Converts dp and sp to pixels with the app context's density, adding 0.5 to round, e.g. 10 dp at
 * 2.75 gives 28.
 */
package com.ixderel.ketang.app.utils;

import com.yu.common.CommonInit;

public class DensityUtils {

    public static int dip2px(float dp) {
        return (int) (dp * CommonInit.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(int sp) {
        return (int) (sp * CommonInit.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
