/*
 * Parsed exam result: an overall score and scoreSort, then one entry per test-paper item. Each
 * entry has its stem, type and score, the expected answer list, the user's testResult and the
 * item's questions. The expected answers and the user's answers use the same list-of-string form,
 * so they can be compared without conversion. None of these classes is Serializable.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.util.List;

/**
 * Exam result; answers are option indices as strings ("0" is the first option).
 */
public class ZTExamResultBean extends ZTBaseBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public ExamResultBean examResult;
        public List<TestPaperItemsBean> testPaperItems;

        public ExamResultBean getExamResult() {
            return examResult;
        }

        public List<TestPaperItemsBean> getTestPaperItems() {
            return testPaperItems;
        }

        public static class ExamResultBean {
            /**
             * Both score and scoreSort are strings as received, so parse them before doing
             * arithmetic or a numeric sort.
             */
            public String score;
            public String scoreSort;

            public String getScore() {
                return score;
            }

            public String getScoreSort() {
                return scoreSort;
            }
        }

        public static class TestPaperItemsBean {
            public String score;
            public String type;
            public String stem;
            /**
             * Holds the expected answers; testResult.answer holds the user's picks in the same
             * form. For example, ["0", "2"] means the first and third options.
             */
            public List<String> answer;
            public TestResultBean testResult;
            public List<QuestionsBean> questions;

            public String getScore() {
                return score;
            }

            public String getType() {
                return type;
            }

            public String getStem() {
                return stem;
            }

            public List<String> getAnswer() {
                return answer;
            }

            public TestResultBean getTestResult() {
                return testResult;
            }

            public List<QuestionsBean> getQuestions() {
                return questions;
            }

            public static class TestResultBean {
                public String status;
                public List<String> answer;

                public String getStatus() {
                    return status;
                }

                public List<String> getAnswer() {
                    return answer;
                }
            }

            public static class QuestionsBean {
                public String stem;

                public String getStem() {
                    return stem;
                }
            }
        }
    }
}
