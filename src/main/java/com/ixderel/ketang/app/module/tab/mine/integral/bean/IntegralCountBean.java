/*
 * Carries the user's total points as a single string in result.
 */
package com.ixderel.ketang.app.module.tab.mine.integral.bean;

import java.io.Serializable;

public class IntegralCountBean implements Serializable {

    public String result;
}
