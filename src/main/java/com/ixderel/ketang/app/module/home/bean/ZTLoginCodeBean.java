/*
 * Response shape whose data object holds a single smsToken string.
 */
package com.ixderel.ketang.app.module.home.bean;

public class ZTLoginCodeBean extends ZTBaseBean {
    public DataBean data;

    public static class DataBean {
        public String smsToken;
    }
}
