/*
 * Holds a category tree of up to three levels as public fields with no logic of their own:
 * top-level DataBean entries hold ChildrenBeanX entries, which hold ChildrenBean entries. Each
 * level repeats the same set of descriptive fields. The deepest level has no children list, so the
 * tree stops there.
 */
package com.ixderel.ketang.app.module.home_zt.bean;

import com.ixderel.ketang.app.module.home.bean.ZTBaseBean;

import java.util.List;

public class CategoryBean extends ZTBaseBean{

    /**
     * Top-level categories; each entry may carry a nested children list one level down.
     */
    public List<DataBean> data;



    public static class DataBean {

        public String id;
        public String name;
        public String code;
        public String parentId;
        public String orgId;
        public String orgCode;
        public String groupId;
        /**
         * Primitive int, so a missing value reads as 0 rather than null.
         */
        public int depth;
        public String weight;
        public String path;
        public String description;
        public String icon;
        /**
         * Boxed Boolean, so it can be null as well as true or false; callers that unbox it need a
         * null check first.
         */
        public Boolean is_select;
        public List<ChildrenBeanX> children;

        public  static class ChildrenBeanX {

            public String id;
            public String name;
            public String code;
            public String parentId;
            public String orgId;
            public String orgCode;
            public String groupId;
            public int depth;
            public String weight;
            public String path;
            public String description;
            public String icon;
            public Boolean is_select;
            /**
             * Second-level children; their ChildrenBean entries end the nesting.
             */
            public List<ChildrenBean> children;

            public  static class ChildrenBean {

                public String id;
                public String name;
                public String code;
                public String parentId;
                public String orgId;
                public String orgCode;
                public String groupId;
                public int depth;
                public String weight;
                public String path;
                public String description;
                public String icon;
                public Boolean is_select;
            }
        }
    }
}
