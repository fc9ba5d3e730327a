package com.ixderel.ketang.app.module.home.bean;

public class ZTLoginBean extends ZTBaseBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String token;
        public UserBean user;

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            public int id;

            public int getId() {
                return id;
            }
        }
    }
}
