package com.ixderel.ketang.app.module.home.bean;

/**
 * 刷新课程目录
 */
public class RefreshCourseCatelogEvent {
}
