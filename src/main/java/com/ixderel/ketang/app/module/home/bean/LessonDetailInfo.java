/*
 * Course detail that adds lesson data to the fields inherited from Course, such as id, name, price
 * and coverImgUrl. The getters here re-expose those inherited fields next to the new ones.
 * lessonsTree holds every node of the course in one list, and each node may carry its media types,
 * an exam, homework and lecture notes.
 */
package com.ixderel.ketang.app.module.home.bean;

import com.ixderel.ketang.app.data.bean.Course;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A Lesson-line course from "courses/uid/{uid}", with its chapter/section/lesson tree.
 */
public class LessonDetailInfo extends Course {
    /**
     * Sent as its own value, so it need not equal the number of LESSON nodes in lessonsTree.
     */
    public int lessonCount;
    public String description;
    /**
     * "FREE_STYLE" lets lessons open in any order; any other value is sequential.
     */
    public String learningMode;
    /**
     * Flat list: nodes have no child list, so type alone tells a chapter, section or lesson apart,
     * and list order is the only sequence.
     */
    public List<LessonsTreeBean> lessonsTree;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * BigDecimal, so compare prices with compareTo; equals also compares scale, so 1.0 and 1.00
     * differ.
     */
    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getListPrice() {
        return listPrice;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    /**
     * Course-level flag; each node has its own free flag as well.
     */
    public boolean isFree() {
        return free;
    }

    public int getLessonCount() {
        return lessonCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public String getDescription() {
        return description;
    }

    public String getLearningMode() {
        return learningMode;
    }

    public List<LessonsTreeBean> getLessonsTree() {
        return lessonsTree;
    }

    /**
     * One node of the tree: type is "CHAPTER", "SECTION" or "LESSON".
     */
    public static class LessonsTreeBean implements Serializable {
        public int id;
        public int courseId;
        public String type;
        public int number;
        public String name;
        public boolean published;
        public boolean free;
        /**
         * Sent with the tree; LessonDetailProgressInfo reports completion separately, by lesson
         * id.
         */
        public boolean complete;
        public List<MediasBean> medias;
        /**
         * May be null, like homework, so check before reading the test paper.
         */
        public ExamBean exam;
        public HomeWorkBean homework;
        /**
         * HTML.
         */
        public String lectureNotes;

        public int getId() {
            return id;
        }

        public int getCourseId() {
            return courseId;
        }

        public String getType() {
            return type;
        }

        public int getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        public boolean isPublished() {
            return published;
        }

        public boolean isFree() {
            return free;
        }

        public boolean isComplete() {
            return complete;
        }

        public List<MediasBean> getMedias() {
            return medias;
        }

        public ExamBean getExam() {
            return exam;
        }

        public HomeWorkBean getHomework() {
            return homework;
        }

        public void setHomework(HomeWorkBean homework) {
            this.homework = homework;
        }

        public String getLectureNotes() {
            return lectureNotes;
        }

        /**
         * type is VIDEO, AUDIO, PPT, PDF, HTML or DOC.
         */
        public static class MediasBean implements Serializable {
            public String type;

            public String getType() {
                return type;
            }
        }
    }
}
