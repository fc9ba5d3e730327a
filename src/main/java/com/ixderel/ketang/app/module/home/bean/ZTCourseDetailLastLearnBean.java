/*
 * Parsed last-learned task of a course, found under data: id, course id, title and type, all
 * strings. ZTPeixunDetailLastLearnBean reuses this shape by extending it.
 */
package com.ixderel.ketang.app.module.home.bean;

public class ZTCourseDetailLastLearnBean extends ZTBaseBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String id;
        public String courseId;
        public String title;
        public String type;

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
    }
}
