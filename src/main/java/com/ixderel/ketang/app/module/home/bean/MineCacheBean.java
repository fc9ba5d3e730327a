/*
 * Holder types for cached tasks; the outer class has no members and only scopes TaskDataBean.
 */
package com.ixderel.ketang.app.module.home.bean;

public class MineCacheBean {

    public static class TaskDataBean {
        public String title;
        public String coverUrl;
        public String type;
        /**
         * A string, so parse it before doing arithmetic with it.
         */
        public String length;

        public String getTitle() {
            return title;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getType() {
            return type;
        }

        public String getLength() {
            return length;
        }
    }
}
