/*
 * Per-lesson completion for one user, a separate source from the complete flags inside
 * LessonDetailInfo's tree; entries name the lesson only by id.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's lesson progress in one course, from "learning/{id}/lessons".
 */
public class LessonDetailProgressInfo implements Serializable {
    public List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean implements Serializable {
        public LessonBean lesson;
        /**
         * Primitive, so a missing value reads as not completed.
         */
        public boolean completed;

        public LessonBean getLesson() {
            return lesson;
        }

        public boolean isCompleted() {
            return completed;
        }

        public static class LessonBean implements Serializable {
            public int id;

            public int getId() {
                return id;
            }
        }
    }
}
