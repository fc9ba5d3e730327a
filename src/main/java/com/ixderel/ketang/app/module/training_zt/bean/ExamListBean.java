/*
 * Plain data holder for an exam list response: data holds one DataBean per row, and each row pairs
 * an exam with an exam result and, for planned exams, the source plan title. ExamPowerAdapter
 * reads these fields directly.
 */
package com.ixderel.ketang.app.module.training_zt.bean;

import java.util.List;

public class ExamListBean {
    public List<DataBean> data;

    public static class DataBean {
        public String createdTime;
        public String endTime;
        public ExamBean exam;
        public ExamResultBean examResult;
        public String id;
        public String projectPlanId;
        public String projectPlanTitle;
        public String seq;
        public String startTime;
        public String targetId;
        public String targetType;
        public String updatedTime;
        /**
         * Shown as the numerator of the row's count, next to exam.memberNum.
         */
        public String examResultCount;

        public static class ExamBean {
            public String createdTime;
            public String createdUserId;
            public String endTime;
            public String id;
            /**
             * A value of "0" makes the row's button open the exam directly.
             */
            public String length;
            public String memberNum;
            public String name;
            public String orgId;
            public String passScore;
            public String projectPlanId;
            /**
             * Parsed as an integer when not empty; a value above zero lets the button reopen the
             * exam.
             */
            public String realResitTimes;
            public String resitTimes;
            public String showAnswerAndAnalysis;
            /**
             * Seconds as a string; the adapter appends "000" to compare it with the clock in
             * milliseconds.
             */
            public String startTime;
            public String status;
            public String targetId;
            /**
             * The value "projectPlan" makes the adapter show projectPlanTitle.
             */
            public String targetType;
            public String testPaperId;
            public String type;
            public String updatedTime;
        }

        public static class ExamResultBean {
            public String beginTime;
            public String checkedUserId;
            public String createdTime;
            public String deadline;
            public String endTime;
            public String examId;
            /**
             * Passed as the id when opening the result screen.
             */
            public String id;
            public String limitedTime;
            public String objectiveScore;
            public String passStatus;
            public String score;
            public String status;
            public String subjectiveScore;
            public Object teacherSay;
            public String testPaperId;
            public String updatedTime;
            public String userId;

        }
    }
}
