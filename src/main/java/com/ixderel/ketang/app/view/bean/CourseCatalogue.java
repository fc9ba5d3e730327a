/*
 * A holder whose nested LessonsBean carries one lesson's id and title.
 */
package com.ixderel.ketang.app.view.bean;

/**
 * A course's catalogue; the notification keeps its previous and next lesson.
 */
public class CourseCatalogue {

    public static class LessonsBean {
        public String id;
        public String title;
    }
}
