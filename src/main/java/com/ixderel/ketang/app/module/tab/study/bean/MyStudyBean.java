/*
 * Body of the course-list response; the presenter passes results to the view and compares
 * totalPages with the requested page to find the last page.
 */
package com.ixderel.ketang.app.module.tab.study.bean;

import com.ixderel.ketang.app.data.bean.Course;

import java.io.Serializable;
import java.util.ArrayList;

public class MyStudyBean implements Serializable {
    public int currentPage;
    public int totalPages;
    public int totalElements;
    public ArrayList<CourseListItem> results;

    public static class CourseListItem implements Serializable {
        public Course course;
    }
}
