/*
 * Builds the nested request body for one homework submission: a homework id, then one test-paper
 * answer that holds a list of per-question answers. Callers fill each level through its setters.
 * The fields are also public, so a serializer can read them without the setters. An int that is
 * never set stays 0 and a reference stays null, so an unset testpaperAnswer or quizAnswers goes
 * out as null, not as an empty object.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.util.List;

/**
 * JSON body of a homework submission ("homework/{id}/answers").
 */
public class PushHomeWorkBean {
    public int homeworkId;
    public TestpaperAnswerBean testpaperAnswer;

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setTestpaperAnswer(TestpaperAnswerBean testpaperAnswer) {
        this.testpaperAnswer = testpaperAnswer;
    }

    public static class TestpaperAnswerBean {
        public int testpaperId;
        /**
         * Order in this list is kept as the caller builds it; each entry also carries its own
         * index.
         */
        public List<QuizAnswersBean> quizAnswers;

        public void setTestpaperId(int testpaperId) {
            this.testpaperId = testpaperId;
        }

        public void setQuizAnswers(List<QuizAnswersBean> quizAnswers) {
            this.quizAnswers = quizAnswers;
        }

        /**
         * answer is "true"/"false" (TRUE_OR_FALSE) or null; selectedOptionIndices holds the
         * chosen option indices of the other types.
         */
        public static class QuizAnswersBean {
            /**
             * index is a separate value from the entry's position in quizAnswers, and nothing here
             * keeps the two in step.
             */
            public int index;
            public int testpaperItemId;
            public String answer;
            public boolean correct;
            public int score;
            public List<Integer> selectedOptionIndices;

            public void setIndex(int index) {
                this.index = index;
            }

            public void setTestpaperItemId(int testpaperItemId) {
                this.testpaperItemId = testpaperItemId;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public void setCorrect(boolean correct) {
                this.correct = correct;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public void setSelectedOptionIndices(List<Integer> selectedOptionIndices) {
                this.selectedOptionIndices = selectedOptionIndices;
            }
        }
    }
}
