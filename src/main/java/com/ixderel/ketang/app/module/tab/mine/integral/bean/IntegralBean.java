/*
 * Holds one page of the user's points history as returned by the credits list request: paging
 * counters plus the records, each carrying a score change, timestamps and loosely typed related
 * objects.
 */
package com.ixderel.ketang.app.module.tab.mine.integral.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class IntegralBean implements Serializable {
    public int totalPages;
    public int totalElements;
    public int currentPage;
    public ArrayList<Integral> results;

    public static class Integral implements Serializable {
        public int id;
        public int score;
        public String createdTime;
        public String updatedTime;
        public Object createdBy;
        public Object updatedBy;
        public Object student;
        public Object course;

    }
}
