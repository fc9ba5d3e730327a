/*
 * Holds the login response: a token and the user record, whose nested IM account supplies the
 * credentials LoginPresenter uses to sign in to NIM. Every class here is Serializable, which lets
 * the bean travel in a Bundle or Intent extra.
 */
package com.ixderel.ketang.app.module.login.bean;

import java.io.Serializable;

public class AppLoginInfo implements Serializable {

    /**
     * Raw token from the server; LoginPresenter stores it with a "Bearer " prefix.
     */
    public String token;
    public UserBean user;

    public static class UserBean implements Serializable {
        public String avatar;
        public Object brief;
        public Object company;
        public Object createdBy;
        public String createdTime;
        public boolean enabled;
        public String gender;
        public int id;
        public String lastLoginIp;
        public String lastLoginTime;
        public boolean locked;
        public String nickname;
        public Object phone;
        public Object photo;
        public boolean platformAdmin;
        public Object profession;
        public Object qq;
        public String realname;
        public Object recommended;
        public Object roles;
        public Object signature;
        public boolean teacher;
        public boolean tenantAdmin;
        public Object title;
        public Object updatedBy;
        public String updatedTime;
        /**
         * LoginPresenter passes its accid and token straight to the NIM login.
         */
        public AppNimUserInfo userImAccount;
        public String username;
        public Object wechat;
        public Object weibo;
    }

    public class AppNimUserInfo implements Serializable {
        public String accid;
        public String token;
    }
}
