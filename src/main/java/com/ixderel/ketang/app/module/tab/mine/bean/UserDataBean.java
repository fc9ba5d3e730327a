/*
 * Serializable user profile with public fields. The profile screen reads nickname, realname,
 * avatar and gender, changes nickname, gender and avatar in place, and sends the whole object back
 * on each update.
 */
package com.ixderel.ketang.app.module.tab.mine.bean;

import java.io.Serializable;

public class UserDataBean implements Serializable {

    public String avatar;
    public Object brief;
    public Object captcha;
    public Object company;
    public Object createdBy;
    public String createdTime;
    public Object email;
    public boolean enabled;
    /**
     * The profile screen writes only "MALE" or "FEMALE" here; empty means no gender is set.
     */
    public String gender;
    public long id;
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
    public String username;
    public Object verifyCode;
    public Object wechat;
    public Object weibo;

}
