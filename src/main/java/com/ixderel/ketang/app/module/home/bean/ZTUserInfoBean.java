/*
 * Response shape whose data holds large, medium and small avatar strings.
 */
package com.ixderel.ketang.app.module.home.bean;

public class ZTUserInfoBean extends ZTBaseBean {
    public DataBean data;

    public static class DataBean {
        public String largeAvatar;
        public String mediumAvatar;
        public String smallAvatar;
    }
}
