/*
 * Answer sheet returned after an exam, also reused unchanged for homework through
 * HWAnswerSheetBean. Each quiz answer names its test paper item by testpaperItemId, which is how
 * it is paired with the items of ExamBean.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's submitted exam answers, from "exam/{id}/answers/my".
 */
public class ExamAnswerSheetBean implements Serializable {
    public TestpaperAnswerBean testpaperAnswer;

    public TestpaperAnswerBean getTestpaperAnswer() {
        return testpaperAnswer;
    }

    /**
     * Times are "yyyy-MM-dd HH:mm:ss".
     */
    public static class TestpaperAnswerBean implements Serializable {
        /**
         * Plain strings, so comparing or showing durations needs a parser with that pattern.
         */
        public String createdTime;
        public String submittedTime;
        /**
         * A double, so it can be fractional, unlike the int score of each exam item.
         */
        public double score;
        public List<QuizAnswersBean> quizAnswers;

        public String getCreatedTime() {
            return createdTime;
        }

        public String getSubmittedTime() {
            return submittedTime;
        }

        public double getScore() {
            return score;
        }

        public List<QuizAnswersBean> getQuizAnswers() {
            return quizAnswers;
        }

        /**
         * answer is set for TRUE_OR_FALSE quizzes, selectedOptionIndices for the others; both
         * may be null when the quiz was left unanswered.
         */
        public static class QuizAnswersBean implements Serializable {
            public int testpaperItemId;
            /**
             * Primitive, so an entry missing this value counts as wrong.
             */
            public boolean correct;
            /**
             * Assigning this to a boolean while it is null throws NullPointerException; check for
             * null first.
             */
            public Boolean answer;
            public List<Integer> selectedOptionIndices;

            public int getTestpaperItemId() {
                return testpaperItemId;
            }

            public boolean isCorrect() {
                return correct;
            }

            public Boolean getAnswer() {
                return answer;
            }

            public List<Integer> getSelectedOptionIndices() {
                return selectedOptionIndices;
            }
        }
    }
}
