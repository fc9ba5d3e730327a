/*
 * Holds one task's content under data: its media URI, length, detail, resource and the user's task
 * result. Unlike most of the response beans, both data and mediaUri have setters, so callers can
 * swap the data or rewrite the media address after parsing. DataBean and TaskResultBean are
 * Serializable but the outer bean is not, so only data can go into a Serializable extra.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.io.Serializable;

/**
 * One course task; DataBean is also stored by DownloadManager with fastjson.
 */
public class ZTCourseStudyBean extends ZTBaseBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public String id;
        public String courseId;
        public String title;
        public String type;
        public String mediaUri;
        public String length;
        public String detail;
        public String resource;
        /**
         * Stays null when the body carries no result, so check it before reading status or
         * watchTime.
         */
        public TaskResultBean taskResult;

        public String getId() {
            return id;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getMediaUri() {
            return mediaUri;
        }

        public void setMediaUri(String mediaUri) {
            this.mediaUri = mediaUri;
        }

        public String getLength() {
            return length;
        }

        public String getDetail() {
            return detail;
        }

        public String getResource() {
            return resource;
        }

        public TaskResultBean getTaskResult() {
            return taskResult;
        }

        public static class TaskResultBean implements Serializable {
            public String status;
            public String watchTime;

            public String getStatus() {
                return status;
            }

            public String getWatchTime() {
                return watchTime;
            }
        }
    }
}
