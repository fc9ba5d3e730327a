/*
 * Builds a string of the given length from 62 letters and digits, each picked evenly with
 * java.util.Random. Length 0 gives "", and a negative length throws at the StringBuilder.
 */
package com.ixderel.ketang.app.utils;

import java.util.Random;

public class RandomStringUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
