/*
 * Parsed training project detail, found under data: name, time window, member and capacity counts,
 * progress, summary and cover. The counts are strings and must be parsed before any arithmetic.
 */
package com.ixderel.ketang.app.module.home.bean;

/**
 * Training project detail; startTime and endTime are epoch seconds.
 */
public class ZTPeixunDetailBean extends ZTBaseBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String name;
        /**
         * An epoch-seconds string such as "1700000000" must be multiplied by 1000 before it can be
         * used as milliseconds for a Date.
         */
        public String startTime;
        public String endTime;
        public String memberCount;
        public String maxStudentNum;
        /**
         * The only int field, so it reads 0 when absent, whereas the string fields read null.
         */
        public int learnPercent;
        public String summary;
        public CoverBean cover;

        public String getName() {
            return name;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getMemberCount() {
            return memberCount;
        }

        public String getMaxStudentNum() {
            return maxStudentNum;
        }

        public int getLearnPercent() {
            return learnPercent;
        }

        public String getSummary() {
            return summary;
        }

        public CoverBean getCover() {
            return cover;
        }

        public static class CoverBean {
            public String large;

            public String getLarge() {
                return large;
            }
        }
    }
}
