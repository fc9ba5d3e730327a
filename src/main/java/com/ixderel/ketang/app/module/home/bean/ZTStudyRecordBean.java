/*
 * Response shape for a list of study records. Each record is a course entry with catalog, pricing
 * and expiry fields, plus nested cover, current learn task and teacher objects. Every scalar is a
 * String, numeric-looking ones included, so callers must parse them themselves.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.util.List;

public class ZTStudyRecordBean extends ZTBaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public String about;
        public String approval;
        public String buyExpiryTime;
        public String buyable;
        public String categoryId;
        public String coinPrice;
        public String compulsoryTaskNum;
        /**
         * ZTStudyRecordAdapter sends this as the "id" extra when a row opens the course detail
         * screen.
         */
        public String courseSetId;
        public String courseType;
        public String createdTime;
        public String daysOfNotifyBeforeDeadline;
        public String deadlineNotify;
        public String enableAudio;
        public String expiryDays;
        public String expiryEndDate;
        public String expiryMode;
        public String expiryStartDate;
        public String hitNum;
        public String id;
        public String income;
        public String isFree;
        public String learnMode;
        public String locationId;
        public String locked;
        public String maxRate;
        public String originCoinPrice;
        public String originPrice;
        public String price;
        public String serializeMode;
        public String showStudentNumType;
        public String singleBuy;
        public String status;
        public String studentNum;
        public String summary;
        public String taskNum;
        public String threadNum;
        /**
         * Shown as the row heading by ZTStudyRecordAdapter.
         */
        public String title;
        public String tryLookLength;
        public String tryLookable;
        public String type;
        public String updatedTime;
        public String useInClassroom;
        public String vipLevelId;
        public String watchLimit;
        /**
         * When null, the adapter shows a fallback icon instead of loading the large image.
         */
        public CoverBean cover;
        /**
         * When null, the adapter hides the task line entirely.
         */
        public LearnTaskBean learnTask;
        public TeacherBean teacher;

        public static class LearnTaskBean {
            public String courseId;
            public String id;
            public String seq;
            public String title;
            /**
             * Only the exact strings "video" and "audio" get a label prefix in the adapter. Any
             * other value shows the title alone.
             */
            public String type;
        }

        public static class TeacherBean {
            public String teacherNickname;
            public String teacherTitle;
        }

        public static class CoverBean {
            /**
             * The only size the study-record adapter loads. middle and small are not read there.
             */
            public String large;
            public String middle;
            public String small;
        }
    }
}
