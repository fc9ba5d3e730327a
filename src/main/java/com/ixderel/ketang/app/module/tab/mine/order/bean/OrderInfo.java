/*
 * Holds a single order as returned by the order-detail request in OrderInfoPresenter, with the
 * same nested product, refund and user records as the list entry in MyOrderBean. Unlike that
 * entry, outTradeNo is a String, the cover URL has no default value and the user's avatar is a
 * String.
 */
package com.ixderel.ketang.app.module.tab.mine.order.bean;

import java.io.Serializable;

public class OrderInfo  implements Serializable {
    public int id;
    public String createdTime;
    public String updatedTime;
    public Object createdBy;
    public Object updatedBy;
    public Object tenant;
    public String outTradeNo;
    public String tradeNo;
    public Object payUrl;
    /**
     * Order status string; in the list view the values CREATED, PAID, CANCELED and CLOSED have
     * labels.
     */
    public String status;
    public int amount;
    public String channel;
    public String payment;
    public Object paidTime;
    public Object closedTime;
    public Object canceledTime;
    public OrderItemBean orderItem;
    /**
     * Refund record; in the list view its status values CREATED, REFUSED and ACCEPTED have labels.
     */
    public RrderRefundBean orderRefund;
    public UserBean user;


    public static class OrderItemBean  implements Serializable {
        public int id;
        public String productUid;
        public int productId;
        public String productName;
        public Object productSubtitle;
        public String productCoverImgUrl;
        public int price;
        public String productType;
    }
    /**
     * Declared as a non-static inner class, so each instance belongs to an enclosing OrderInfo.
     */
    public class RrderRefundBean  implements Serializable {


        public String status;
    }

    public static class UserBean  implements Serializable {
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
        public String avatar;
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
