package com.ixderel.ketang.app.module.home.bean;

/**
 * A lesson's homework from "homework/{id}", shaped like ExamBean.
 */
public class HomeWorkBean extends ExamBean {
}
