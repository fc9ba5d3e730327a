/*
 * Data holder for a training-project list response, extending ZTBaseBean; data holds one DataBean
 * per project row, and TrainBasicsAdapter binds each row.
 */
package com.ixderel.ketang.app.module.training_zt.bean;

import com.ixderel.ketang.app.module.home.bean.ZTBaseBean;

import java.util.List;

public class TrainBean extends ZTBaseBean {

    public List<DataBean> data;

    public static class DataBean {
        public String createdTime;
        public String createdUserId;
        public String endTime;
        public String enrollLockDays;
        public String enrollmentEndDate;
        public String enrollmentStartDate;
        public String id;
        public String itemNum;
        public String maxStudentNum;
        public String name;
        public String orgCode;
        public String orgId;
        public String requireAudit;
        public String requireEnrollment;
        /**
         * Seconds as a string; the adapter appends "000" for millisecond comparisons and formats
         * it as month and day.
         */
        public String startTime;
        public String status;
        public String summary;
        public String updatedTime;
        public String memberCount;
        public String conditionalAccess;
        public String categoryId;
        public String showable;
        /**
         * Parsed as a float for the progress bar, so it must be numeric.
         */
        public String learnPercent;
        public MemberBean member;
        public CoverBean cover;


        public static class MemberBean {
            public String createdTime;
            public String finishedTime;
            public String id;
            public String operatedUserId;
            public String projectPlanId;
            public String status;
            public String updatedTime;
            public String userId;


        }

        public static class CoverBean {
            /**
             * Loaded into the row image and passed to the detail screen as "cover".
             */
            public String large;
            public String middle;
            public String small;

        }
    }
}
