/*
 * Parsed course detail, found under data: id, title, student and task counts, summary, and a cover
 * in two image sizes. The counts are strings, so callers parse them before doing arithmetic. None
 * of these classes is Serializable, so they cannot be passed as Serializable extras.
 */
package com.ixderel.ketang.app.module.home.bean;

/**
 * Course info; DataBean is also stored by DownloadManager with fastjson.
 */
public class ZTCourseDetailBean extends ZTBaseBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String id;
        public String title;
        public String studentNum;
        public String taskNum;
        public String summary;
        /**
         * Stays null when the body has no cover, and getCover applies no fallback.
         */
        public CoverBean cover;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getStudentNum() {
            return studentNum;
        }

        public String getTaskNum() {
            return taskNum;
        }

        public String getSummary() {
            return summary;
        }

        public CoverBean getCover() {
            return cover;
        }

        public static class CoverBean {
            public String large;
            public String middle;

            public String getLarge() {
                return large;
            }

            public String getMiddle() {
                return middle;
            }
        }
    }
}
