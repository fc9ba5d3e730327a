/*
 * Exam model reused by HomeWorkBean and by the error book's quiz, so changes to these fields reach
 * all three. The nesting is exam, then test paper, then items, each holding one quiz with its
 * options. Options are Serializable along with the rest, so the user's choose flags travel with
 * the bean whenever it is put in an intent.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A lesson's exam with its test paper; options carry the user's choice while answering.
 */
public class ExamBean implements Serializable {
    /**
     * The exam's own id, separate from testpaper.id; PushExamBean carries both as examId and
     * testpaperId.
     */
    public int id;
    public String name;
    public TestpaperBean testpaper;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TestpaperBean getTestpaper() {
        return testpaper;
    }

    public static class TestpaperBean implements Serializable {
        public int id;
        public String name;
        public List<ItemsBean> items;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean implements Serializable {
            /**
             * Answer sheets and PushExamBean refer to this value as testpaperItemId.
             */
            public int id;
            /**
             * Points for this item, as an int, while the answer sheet total is a double.
             */
            public int score;
            public QuizBean quiz;

            public int getId() {
                return id;
            }

            public int getScore() {
                return score;
            }

            public QuizBean getQuiz() {
                return quiz;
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
                /**
                 * Primitive, so it reads false for select-type quizzes, where it has no meaning.
                 */
                public boolean referenceAnswer;
                /**
                 * Positions in options; answers give their choices as selectedOptionIndices in the
                 * same terms.
                 */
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

                /**
                 * Replaces the whole list; each OptionsBean carries its own choose flag, so the
                 * new list keeps whatever flags its objects hold.
                 */
                public void setOptions(List<OptionsBean> options) {
                    this.options = options;
                }

                /**
                 * choose is set on the device only.
                 */
                public static class OptionsBean implements Serializable {
                    public String label;
                    /**
                     * Set per option, alongside the quiz-level correctOptionIndices.
                     */
                    public boolean correct;
                    /**
                     * Not transient, so a chosen state survives serialization and must be cleared
                     * by hand before the quiz is answered again.
                     */
                    public boolean choose;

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
}
