/*
 * Pairs a name with a logo string; holds no logic.
 */
package com.ixderel.ketang.app.module.home_zt.bean;

public class HomeTopBean {

    public String name;
    public String logo;

}
