/*
 * Models one page of the order-list response and the nested order, product, refund and user
 * records it holds. UserOrderPresenter reads the paging fields, and UserOrderAdapter renders each
 * OrderData.
 */
package com.ixderel.ketang.app.module.tab.mine.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderBean  implements Serializable {
    /**
     * Orders on this page, handed to the viewer as they are, so a missing field reaches the viewer
     * as null.
     */
    public ArrayList<OrderData> results;
    public int currentPage;
    /**
     * Compared with the requested page number to decide that no further page exists.
     */
    public int totalPages;
    public int totalElements;

    public static class OrderData  implements Serializable {
        public int id;
        public String createdTime;
        public String updatedTime;
        public Object createdBy;
        public Object updatedBy;
        public Object tenant;
        public Object outTradeNo;
        public String tradeNo;
        public Object payUrl;
        /**
         * The adapter maps CREATED, PAID, CANCELED and CLOSED to labels, and only CREATED can
         * enable the pay button.
         */
        public String status;
        /**
         * Passed to CommonUtils.parseMoney and shown after a ¥ sign.
         */
        public int amount;
        public String channel;
        public String payment;
        public Object paidTime;
        public Object closedTime;
        public Object canceledTime;
        /**
         * The adapter reads the product name and cover from this record directly, so every order
         * it renders needs one.
         */
        public OrderItemBean orderItem;
        /**
         * When present with a non-empty status, its label replaces the order label and the pay
         * button is hidden.
         */
        public RrderRefundBean orderRefund;
        public UserBean user;

        public static class OrderItemBean implements Serializable {
            public int id;
            public String productUid;
            public int productId;
            public String productName;
            public Object productSubtitle;
            /**
             * Starts as an empty string instead of null.
             */
            public String productCoverImgUrl="";
            public int price;
            public String productType;
        }
        public class RrderRefundBean implements Serializable {

            public String status;
        }



        public static class UserBean implements Serializable {
            public int id;
            public String createdTime;
            public String updatedTime;
            public Object createdBy;
            public Object updatedBy;
            public String username;
            public boolean enabled;
            public boolean locked;
            public String nickname;
            public String realname;
            public Object avatar;
            public Object photo;
            public String gender;
            public Object phone;
            public Object email;
            public Object wechat;
            public Object qq;
            public Object weibo;
            public Object signature;
            public Object roles;
            public Object title;
            public Object profession;
            public Object brief;
            public String lastLoginTime;
            public String lastLoginIp;
            public boolean teacher;
            public boolean tenantAdmin;
            public boolean platformAdmin;
            public Object company;
            public Object recommended;
            public Object captcha;
            public Object verifyCode;
        }
    }
}
