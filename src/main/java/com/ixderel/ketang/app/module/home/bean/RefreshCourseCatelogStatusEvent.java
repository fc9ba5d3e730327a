/*
 * Carries one boolean, isJoin, which is false until setJoin changes it.
 */
package com.ixderel.ketang.app.module.home.bean;

public class RefreshCourseCatelogStatusEvent {
    private boolean isJoin;

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }
}
