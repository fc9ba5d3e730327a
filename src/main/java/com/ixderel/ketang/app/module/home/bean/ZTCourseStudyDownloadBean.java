/*
 * Wraps a ZTCourseStudyBean.DataBean together with an int download progress and an int download
 * state, both 0 on creation. The wrapped bean is held by reference, so changes made to it
 * elsewhere show through this wrapper.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.io.Serializable;

public class ZTCourseStudyDownloadBean implements Serializable {
    private int downloadProgress;
    private int downloadState;
    private ZTCourseStudyBean.DataBean ztCourseStudyBean;

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public ZTCourseStudyBean.DataBean getZtCourseStudyBean() {
        return ztCourseStudyBean;
    }

    public void setZtCourseStudyBean(ZTCourseStudyBean.DataBean ztCourseStudyBean) {
        this.ztCourseStudyBean = ztCourseStudyBean;
    }

    /**
     * Builds a new wrapper around the given bean with progress and state left at 0. A null bean is
     * stored as is.
     */
    public static ZTCourseStudyDownloadBean fork(ZTCourseStudyBean.DataBean ztCourseStudyBean) {
        ZTCourseStudyDownloadBean zt = new ZTCourseStudyDownloadBean();
        zt.setZtCourseStudyBean(ztCourseStudyBean);
        return zt;
    }
}
