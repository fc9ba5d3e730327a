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
         * type is MULTI_SELECT, SINGLE_SELECT or TRUE_OR_FALSE; referenceAnswer is the
         * answer of a TRUE_OR_FALSE quiz.
         */
        public static class QuizBean implements Serializable {
            public String type;
            public String question;
            public String analysis;
            public String imgSrc;
            public String audioSrc;
            public boolean referenceAnswer;
            public List<Integer> correctOptionIndices;
            public List<OptionsBean> options;

            public String getType() {
                return type;
            }

            public String getQuestion() {
                return question;
            }

            public String getAnalysis() {
                return analysis;
            }

            public String getImgSrc() {
                return imgSrc;
            }

            public String getAudioSrc() {
                return audioSrc;
            }

            public boolean getReferenceAnswer() {
                return referenceAnswer;
            }

            public List<Integer> getCorrectOptionIndices() {
                return correctOptionIndices;
            }

            public List<OptionsBean> getOptions() {
                return options;
            }

            public void setOptions(List<OptionsBean> options) {
                this.options = options;
            }

            public static class OptionsBean implements Serializable {
                public String label;
                public boolean correct;

                public String getLabel() {
                    return label;
                }

                public void setLabel(String label) {
                    this.label = label;
                }

                public boolean isCorrect() {
                    return correct;
                }

                public void setCorrect(boolean correct) {
                    this.correct = correct;
                }
            }
        }

        /**
         * The user's last answer: answer for TRUE_OR_FALSE (may be null), selectedOptionIndices
         * for the others.
         */
        public static class QuizAnswerBean implements Serializable {
            public boolean correct;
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
