/*
 * Order request built through setters only; there are no getters, so the public fields are what
 * get read. A caller fills channel, payment and one OrderItemBean before sending.
 */
package com.ixderel.ketang.app.module.home.bean;

/**
 * JSON body of a new order ("orders").
 */
public class OrderBean {
    public String channel;
    public String payment;
    public OrderItemBean orderItem;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setOrderItem(OrderItemBean orderItem) {
        this.orderItem = orderItem;
    }

    public static class OrderItemBean {
        /**
         * A String even where ids elsewhere are int, so convert with String.valueOf before setting
         * it.
         */
        public String productId;
        public String productType;

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }
    }
}
