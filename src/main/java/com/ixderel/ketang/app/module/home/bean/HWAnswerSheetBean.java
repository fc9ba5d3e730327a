package com.ixderel.ketang.app.module.home.bean;

/**
 * The user's submitted homework answers, from "homework/{id}/answers/my", shaped like ExamAnswerSheetBean.
 */
public class HWAnswerSheetBean extends ExamAnswerSheetBean {
}
