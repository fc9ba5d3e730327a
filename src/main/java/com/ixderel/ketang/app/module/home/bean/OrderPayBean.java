/*
 * Order-creation reply; "PAID".equals(status) reads a null status as unpaid.
 */
package com.ixderel.ketang.app.module.home.bean;

/**
 * A created order: status "PAID" means joined; payUrl is the Alipay order string.
 */
public class OrderPayBean {
    public String status;
    public String payUrl;

    public String getStatus() {
        return status;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
