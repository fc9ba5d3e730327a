/*
 * Carries one course search page: the page counters that end paging, and that page's courses in
 * results.
 */
package com.ixderel.ketang.app.module.tab.home.bean;

import com.ixderel.ketang.app.data.bean.Course;

import java.util.ArrayList;

/**
 * One page of "courses/search". HomePagePresenter stops load-more when the requested page
 * equals totalPages.
 */
public class CoursesBean {
    public int currentPage;
    public int totalPages;
    public int totalElements;
    public ArrayList<Course> results;
}
