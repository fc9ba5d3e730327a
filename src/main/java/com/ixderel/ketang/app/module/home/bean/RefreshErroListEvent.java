/*
 * Event object holding one list position, filled through its setter.
 */
package com.ixderel.ketang.app.module.home.bean;

/**
 * Posted after an error-book entry was deleted; the list reloads.
 */
public class RefreshErroListEvent {
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }
}
