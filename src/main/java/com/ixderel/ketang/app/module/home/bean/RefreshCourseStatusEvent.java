package com.ixderel.ketang.app.module.home.bean;

/**
 * 更新课程状态
 */
public class RefreshCourseStatusEvent {
}
