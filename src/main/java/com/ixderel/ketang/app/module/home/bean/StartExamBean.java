/*
 * Response shape holding two ids: the record's own id and the nested test-paper answer's id.
 * testpaperAnswer stays null unless the parsed body contains it.
 */
package com.ixderel.ketang.app.module.home.bean;

/**
 * The answer record created when an exam starts ("exam/{id}/answers").
 */
public class StartExamBean {
    public int id;
    public TestpaperAnswerBean testpaperAnswer;

    public int getId() {
        return id;
    }

    public TestpaperAnswerBean getTestpaperAnswer() {
        return testpaperAnswer;
    }

    public static class TestpaperAnswerBean {
        public int id;

        public int getId() {
            return id;
        }
    }
}
