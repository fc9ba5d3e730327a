/*
 * Holds the contact list's static init, which takes no arguments and keeps no state.
 */
package com.ixderel.ketang.app.nim.contact;

/**
 * The contact list's setup.
 */
public class ContactHelper {

    public static void init() {
    }
}
