/*
 * A mutable event holding one count in its public num field.
 */
package com.ixderel.ketang.app.view.bean;

/**
 * The unread message count for the home screen's red dot.
 */
public class ShowHomeMessageEvent {
    public int num;
}
