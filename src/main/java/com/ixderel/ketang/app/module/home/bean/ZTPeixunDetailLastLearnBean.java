package com.ixderel.ketang.app.module.home.bean;

/**
 * Response of project/{id}/lastlearn/task, shaped like ZTCourseDetailLastLearnBean.
 */
public class ZTPeixunDetailLastLearnBean extends ZTCourseDetailLastLearnBean {
}
