/*
 * Parsed login reply: data holds the token and a user with an int id, avatar address and nickname.
 * ZTLoginBean extends this class to reuse the same shape.
 */
package com.ixderel.ketang.app.module.home.bean;

/**
 * Response of user/token/login and of a scanned login url: the token and the user.
 */
public class ZTUserinfo extends ZTBaseBean {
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
            /**
             * The only int field, so a missing id reads 0, not null.
             */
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
