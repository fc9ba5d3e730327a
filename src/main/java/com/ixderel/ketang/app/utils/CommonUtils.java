/*
 * Formats money with BigDecimal, so the shift by two places is exact and avoids float error.
 */
package com.ixderel.ketang.app.utils;

import java.math.BigDecimal;

public class CommonUtils {

    /**
     * An amount in cents as yuan with two decimals, e.g. 1990 -> "19.90".
     */
    public static String parseMoney(int cents) {
        // Negative amounts keep their sign, e.g. -5 -> "-0.05".
        return new BigDecimal(cents).movePointLeft(2).setScale(2).toPlainString();
    }
}
