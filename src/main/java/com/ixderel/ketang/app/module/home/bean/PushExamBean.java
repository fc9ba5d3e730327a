/*
 * Exam submission body built through setters. It holds the exam id and one test paper answer,
 * which carries its own id, the test paper id and one entry per quiz. Each entry ties the user's
 * choice to a test paper item by testpaperItemId.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.util.List;

/**
 * JSON body of an exam submission ("exam/{examId}/answers/{answerId}").
 */
public class PushExamBean {
    public int examId;
    /**
     * The answer id set here is the same one used in the {answerId} part of the path.
     */
    public TestpaperAnswerBean testpaperAnswer;

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public void setTestpaperAnswer(TestpaperAnswerBean testpaperAnswer) {
        this.testpaperAnswer = testpaperAnswer;
    }

    public static class TestpaperAnswerBean {
        public int id;
        public int testpaperId;
        public List<QuizAnswersBean> quizAnswers;

        public void setId(int id) {
            this.id = id;
        }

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
             * Kept apart from testpaperItemId; the item id is what links an entry to an ExamBean
             * item.
             */
            public int index;
            public int testpaperItemId;
            /**
             * A String, unlike the Boolean in the answer sheets; String.valueOf(true) gives
             * "true".
             */
            public String answer;
            /**
             * Primitive, as is score, so both are sent as false or 0 even when never set, while
             * answer and selectedOptionIndices can stay null.
             */
            public boolean correct;
            public int score;
            /**
             * Same indices into the quiz's options as correctOptionIndices; leave it null for
             * TRUE_OR_FALSE quizzes.
             */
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
