/*
 * Mutable event holding one int count, which reads 0 until setCount is called.
 */
package com.ixderel.ketang.app.module.home.bean;

/**
 * Carries the error-book total to the badge.
 */
public class RefreshErrorCountEvent {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
