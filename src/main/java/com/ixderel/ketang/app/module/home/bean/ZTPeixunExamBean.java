/*
 * Parsed exam info, found under data, in three parts: the exam's settings, the user's last result
 * and the test-paper summary. Every numeric value arrives as a string, so limits, scores and
 * counts all need parsing before comparison. None of these classes is Serializable.
 */
package com.ixderel.ketang.app.module.home.bean;

/**
 * Exam info: the exam, the user's last result (may be null) and the test paper.
 */
public class ZTPeixunExamBean extends ZTBaseBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public ExamBean exam;
        /**
         * Check this result for null before calling getId.
         */
        public ExamResultBean examResult;
        public TestPaperBean testPaper;

        public ExamBean getExam() {
            return exam;
        }

        public ExamResultBean getExamResult() {
            return examResult;
        }

        public TestPaperBean getTestPaper() {
            return testPaper;
        }

        public static class ExamBean {
            public String id;
            public String name;
            public String startTime;
            public String endTime;
            public String length;
            public String realResitTimes;
            /**
             * passScore and the paper's score are strings, so compare them only after parsing them
             * as numbers. As strings, "100" sorts before "60".
             */
            public String passScore;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getLength() {
                return length;
            }

            public String getRealResitTimes() {
                return realResitTimes;
            }

            public String getPassScore() {
                return passScore;
            }
        }

        public static class ExamResultBean {
            public String id;

            public String getId() {
                return id;
            }
        }

        public static class TestPaperBean {
            public String score;
            /**
             * The item count is a string, so parse it before using it as a size or loop bound.
             */
            public String itemCount;

            public String getScore() {
                return score;
            }

            public String getItemCount() {
                return itemCount;
            }
        }
    }
}
