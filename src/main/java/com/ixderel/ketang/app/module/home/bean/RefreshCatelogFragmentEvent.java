/*
 * Serializable holder for one LessonDetailProgressInfo. info stays null until setInfo is called,
 * and serializing requires that object to be serializable too.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.io.Serializable;

public class RefreshCatelogFragmentEvent implements Serializable {

    private LessonDetailProgressInfo info;

    public LessonDetailProgressInfo getInfo() {
        return info;
    }

    public void setInfo(LessonDetailProgressInfo info) {
        this.info = info;
    }
}
