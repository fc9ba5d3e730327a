/*
 * A mutable event carrying one unread count in its public num field.
 */
package com.ixderel.ketang.app.view.bean;

/**
 * The unread message count, posted by the message list.
 */
public class ShowMessageEvent {
    public int num;
}
