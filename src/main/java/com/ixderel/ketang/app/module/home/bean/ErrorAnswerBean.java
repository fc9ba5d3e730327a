/*
 * Error-book response: a count plus entries that pair a quiz with the user's last answer. Only
 * ResultsBean and its parts are Serializable, so entries, not the whole response, can travel in
 * intents.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The error book ("quizbookmarks"): the quizzes the user answered wrong.
 */
public class ErrorAnswerBean {
    public int totalElements;
    public List<ResultsBean> results;

    public int getTotalElements() {
        return totalElements;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean implements Serializable {
        public int id;
        public String updatedTime;
        /**
         * Inherits every exam quiz field, so type, options and correctOptionIndices are read
         * exactly as in ExamBean.
         */
        public QuizBean quiz;
        public QuizAnswerBean quizAnswer;

        public int getId() {
            return id;
        }

        public String getUpdatedTime() {
            return updatedTime;
        }

        public QuizBean getQuiz() {
            return quiz;
        }

        public QuizAnswerBean getQuizAnswer() {
            return quizAnswer;
        }

        /**
         * Shaped like an exam's quiz.
         */
        public static class QuizBean extends ExamBean.TestpaperBean.ItemsBean.QuizBean {
        }

        /**
         * The user's last answer: answer for TRUE_OR_FALSE (may be null), selectedOptionIndices
         * for the others.
         */
        public static class QuizAnswerBean implements Serializable {
            /**
             * Primitive, so it reads false whenever the value was never set.
             */
            public boolean correct;
            /**
             * Boxed so that null can mean no answer; unboxing it to boolean while null throws
             * NullPointerException.
             */
            public Boolean answer;
            public List<Integer> selectedOptionIndices;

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
