/*
 * An immutable event carrying one int operation code, set in the constructor and read through
 * getMessage.
 */
package com.ixderel.ketang.app.view.bean;

/**
 * A media notification button press, posted on EventBus with its operation code.
 */
public class NotifyMessageEvent {

    private final int message;

    public NotifyMessageEvent(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
