/*
 * Holds the session window's static init, which takes no arguments and keeps no state.
 */
package com.ixderel.ketang.app.nim.session;

/**
 * The IM session window's setup.
 */
public class SessionHelper {

    public static void init() {
    }
}
