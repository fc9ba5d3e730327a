/*
 * Holds the home page response as a list of typed sections, each with its own list of entries.
 * HomeFragment_zt switches on each section's type: "site", "banner", "categoryList" and
 * "courseList". One entry class serves all section kinds, so each section fills only the fields it
 * needs and leaves the rest unused.
 */
package com.ixderel.ketang.app.module.home_zt.bean;

import com.ixderel.ketang.app.module.home.bean.ZTBaseBean;

import java.util.List;

public class HomeCourseBean extends ZTBaseBean{

    /**
     * Sections in response order; the fragment applies them one by one in that order.
     */
    public List<DataBeanX> data;


    public static class DataBeanX {

        /**
         * Section kind that picks how the fragment renders this section's entries.
         */
        public String type;
        public List<DataBean> data;

        public static class DataBean {

            public String id;
            /**
             * Site sections use logo and name; banner sections use url, action and params.
             */
            public String icon;
            public String name;
            public String logo;
            public String action;

            public String url;
            /**
             * For banner entries, params is the course id when action is "course" and a web
             * address when action is "webview".
             */
            public String params;
            public String seq;

            public String title;
            public String showType;
            public String orderType;
            public String showCount;
            public String isDisplay;

            /**
             * Course list of a section entry, with the entry's title and categoryId naming the
             * group.
             */
            public List<CoursesBean> courses;
            public String actualCount;
            public String categoryId;
            /**
             * Entry-level type, separate from the section type above; in a category tile, "0"
             * opens the category course page and any other value, including null, opens the
             * all-courses page.
             */
            public String type;

            public static class CoursesBean {

                public String id;
                public String courseSetId;
                public String categoryId;
                public String title;
                public String subtitle;
                public String type;
                public String status;
                public String serializeMode;
                public String locked;

                public String maxRate;

                public String minCoursePrice;
                public String maxCoursePrice;
                public String studentNum;
                public String hitNum;
                public TeacherBean teacher;
                public CoverBean cover;
                public String taskNum;
                public String createdTime;
                public String updatedTime;
                public String showable;



                public static class TeacherBean {

                    public String teacherNickname;
                    public String teacherTitle;

                }

                public static class CoverBean {

                    public String large;
                    public String middle;
                    public String small;

                }
            }
        }
    }
}
