/*
 * Parsed start of an exam: the exam length, the answer-record id in examResult, and the test-paper
 * items, each with an id, type, stem and questions. Every nested class implements Serializable, so
 * the whole bean can be put into an Intent. A nested type added without Serializable would make
 * that serialization throw NotSerializableException.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Started exam with its questions; passed to ZTExamingActivity as a Serializable extra.
 */
public class ZTExamStartBean extends ZTBaseBean implements Serializable {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        public ExamBean exam;
        public ExamResultBean examResult;
        public List<TestPaperItemsBean> testPaperItems;

        public ExamBean getExam() {
            return exam;
        }

        public ExamResultBean getExamResult() {
            return examResult;
        }

        public List<TestPaperItemsBean> getTestPaperItems() {
            return testPaperItems;
        }

        public static class ExamBean implements Serializable {
            /**
             * The length is a string, so parse it before using it as a duration.
             */
            public String length;

            public String getLength() {
                return length;
            }
        }

        public static class ExamResultBean implements Serializable {
            public String id;

            public String getId() {
                return id;
            }
        }

        public static class TestPaperItemsBean implements Serializable {
            public String id;
            public String type;
            public String stem;
            public List<QuestionsBean> questions;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getStem() {
                return stem;
            }

            public List<QuestionsBean> getQuestions() {
                return questions;
            }

            public static class QuestionsBean implements Serializable {
                public String stem;
                /**
                 * Defaults to false and has the file's only setter, so code can mark a question on
                 * a parsed item.
                 */
                public boolean choose;

                public String getStem() {
                    return stem;
                }

                public boolean isChoose() {
                    return choose;
                }

                public void setChoose(boolean choose) {
                    this.choose = choose;
                }
            }
        }
    }
}
