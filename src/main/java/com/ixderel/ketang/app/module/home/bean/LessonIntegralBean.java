/*
 * Ranking list whose entries hold only a student, so rank comes from position: index 0 is first,
 * index 4 fifth. None of these classes is Serializable, so they cannot be passed as serializable
 * intent extras.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.util.List;

/**
 * A course's credits ranking ("credits/ranking/{courseId}"), best first.
 */
public class LessonIntegralBean {
    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        public StudentBean student;

        public StudentBean getStudent() {
            return student;
        }

        public static class StudentBean {
            public int id;
            public String avatar;
            public String realname;

            public int getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getRealname() {
                return realname;
            }
        }
    }
}
