/*
 * Holds one course record's fields and turns a price into display text: null or zero-like values
 * become "0.00", values above 1000 are formatted to two decimal places, and smaller values keep
 * their BigDecimal text.
 */
package com.ixderel.ketang.app.data.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class Course implements Serializable {

    public int id;
    public String uid;
    public String name;
    public BigDecimal listPrice;
    public String coverImgUrl;
    public boolean free;
    public BigDecimal price;
    public int studentCount;
    public String createdTime;

    /**
     * Example: 1234.5 passes the 1000 check and formats as "1234.50", while 12.5 is returned as
     * "12.5" unchanged; "0.005" starts with "0.00" and so becomes "0.00".
     */
    public String getDoubleMoney(BigDecimal doubleMoney) {
        if (doubleMoney != null) {
            if (doubleMoney.toString().startsWith("0.00") || doubleMoney.toString().equals("0")) {
                return "0.00";
            } else {
                if (Double.parseDouble(doubleMoney.toString()) > 1000) {
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.applyPattern("##.00");
                    return decimalFormat.format(doubleMoney);
                } else {
                    return doubleMoney.toString();
                }
            }
        } else {
            return "0.00";
        }

    }
}
