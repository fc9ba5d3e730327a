/*
 * Parsed list of course tasks, found under data. Every level implements Serializable, so the whole
 * list can travel as one Intent extra. All task values stay strings exactly as received, so
 * lengths and percentages must be parsed before any arithmetic.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Task list of a course; passed to ZTCouseVideoActivity as a Serializable extra.
 */
public class ZTCourseCatelogBean extends ZTBaseBean implements Serializable {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Also the supertype of ZTPeixunCatelogBean's CourseTasksBean, so any field added here appears
     * there too.
     */
    public static class DataBean implements Serializable {
        public String id;
        public String courseId;
        public String title;
        public String type;
        public String length;
        public String learnPercent;
        public String learnStatus;
        /**
         * Defaults to false and is the only field with a setter, so code can flip it on an already
         * parsed task.
         */
        public boolean choose;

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

        public String getLength() {
            return length;
        }

        public String getLearnPercent() {
            return learnPercent;
        }

        public String getLearnStatus() {
            return learnStatus;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
