/*
 * Parsed list of a training project's items, found under data. Each DataBean names what it points
 * to through targetType and targetId. The one DataBean shape serves every item, so fields missing
 * from an item's JSON stay null. Every level is Serializable, and CourseTasksBean inherits
 * Serializable from its supertype, so the whole list can travel as one extra.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Items of a training project (courses with their tasks, and exams); sent as a Serializable extra.
 */
public class ZTPeixunCatelogBean extends ZTBaseBean implements Serializable {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        public String id;
        public String targetType;
        public String targetId;
        public String title;
        public String name;
        /**
         * Both task counts are strings. A progress figure such as 3 of 10 needs both parsed as
         * ints first, and a null count must be handled before parsing.
         */
        public String courseFinishTaskNum;
        public String courseTaskNum;
        public String startTime;
        public String endTime;
        public String realResitTimes;
        public CoverBean cover;
        /**
         * Stays null when the item's JSON has no result, so check it before calling getId.
         */
        public ResultBean result;
        /**
         * Each task has the same getters and choose flag as a task in ZTCourseCatelogBean, so code
         * written for that list also works here.
         */
        public List<CourseTasksBean> courseTasks;

        public String getId() {
            return id;
        }

        public String getTargetType() {
            return targetType;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getCourseFinishTaskNum() {
            return courseFinishTaskNum;
        }

        public String getCourseTaskNum() {
            return courseTaskNum;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getRealResitTimes() {
            return realResitTimes;
        }

        public CoverBean getCover() {
            return cover;
        }

        public ResultBean getResult() {
            return result;
        }

        public List<CourseTasksBean> getCourseTasks() {
            return courseTasks;
        }

        public static class CoverBean implements Serializable {
            public String large;

            public String getLarge() {
                return large;
            }
        }

        public static class ResultBean implements Serializable {
            public String id;

            public String getId() {
                return id;
            }
        }

        /**
         * A task of the course, shaped like a course catalogue's task.
         */
        public static class CourseTasksBean extends ZTCourseCatelogBean.DataBean {
        }
    }
}
