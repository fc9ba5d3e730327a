/*
 * Copies the two fields out of a raw result map once, in the constructor.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.util.Map;

/**
 * The map returned by Alipay's PayTask.payV2; resultStatus "9000" means paid.
 */
public class PayResultBean {
    private String resultStatus;
    private String result;

    public PayResultBean(Map<String, String> rawResult) {
        // A null map, or missing keys, leave the fields null, so compare with
        // "9000".equals(getResultStatus()).
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
