/*
 * Holds a course's review list as parsed from the response: the base bean's fields plus one
 * DataBean per review with its text, time, like state and author. Only likeCount and hasLike have
 * setters, so a shown review's like state can change in place.
 */
package com.ixderel.ketang.app.module.home_zt.bean;

import com.ixderel.ketang.app.module.home.bean.ZTBaseBean;

import java.util.List;

/**
 * Reviews of a course; createdTime is in epoch seconds.
 */
public class ZTCouseDetailCommentBean extends ZTBaseBean {
    /**
     * getData returns this field as it is, null included.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String id;
        public String content;
        public String createdTime;
        public int likeCount;
        public boolean hasLike;
        public UserBean user;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public boolean isHasLike() {
            return hasLike;
        }

        public void setHasLike(boolean hasLike) {
            this.hasLike = hasLike;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * The review's author. Its id is an int, while the review's own id is a String.
         */
        public static class UserBean {
            public int id;
            public String largeAvatar;
            public String nickname;

            public int getId() {
                return id;
            }

            public String getLargeAvatar() {
                return largeAvatar;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
