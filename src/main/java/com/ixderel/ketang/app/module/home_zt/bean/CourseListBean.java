/*
 * Holds a flat list of course records as public fields with no logic; nested TeacherBean and
 * CoverBean carry the teacher's display text and the cover images. Nearly every value, including
 * prices, counts, flags and times, is typed as String, so any code that compares or sums them must
 * parse them first and handle null or non-numeric text.
 */
package com.ixderel.ketang.app.module.home_zt.bean;

import com.ixderel.ketang.app.module.home.bean.ZTBaseBean;

import java.util.List;

public class CourseListBean extends ZTBaseBean{

    /**
     * One DataBean per course, in the order the list was filled.
     */
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String type;
        public String maxRate;
        public String income;
        public String status;
        public String buyable;
        public String tryLookable;
        public String isFree;
        public String approval;
        public String locked;
        public String categoryId;
        public String locationId;
        public String title;
        public String subtitle;
        public String about;
        public String watchLimit;
        /**
         * Price, coin price and their origin counterparts are four separate strings; nothing here
         * links or converts them.
         */
        public String price;
        public String coinPrice;
        public String originPrice;
        public String originCoinPrice;
        public String serializeMode;
        public String hitNum;
        public String threadNum;
        public String expiryMode;
        /**
         * Expiry is spread over a mode, a day count and a start/end date pair, all held as raw
         * strings.
         */
        public String expiryDays;
        public String expiryStartDate;
        public String expiryEndDate;
        public String daysOfNotifyBeforeDeadline;
        public String createdTime;
        public String updatedTime;
        public String studentNum;
        public String taskNum;
        public String deadlineNotify;
        public String useInClassroom;
        public String compulsoryTaskNum;
        public String courseType;
        public String singleBuy;
        public String tryLookLength;
        public String showStudentNumType;
        public String courseSetId;
        public String buyExpiryTime;
        public String vipLevelId;
        public TeacherBean teacher;
        /**
         * Cover image references in three sizes, each held separately and possibly null.
         */
        public CoverBean cover;
        public String learnMode;
        public String enableAudio;

        public static class TeacherBean {

            public String teacherNickname;
            public String teacherTitle;

        }

        public static class CoverBean {

            public String large;
            public String middle;
            public String small;

        }
    }
}
