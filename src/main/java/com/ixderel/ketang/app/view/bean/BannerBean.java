/*
 * A plain holder of one banner's image and target url.
 */
package com.ixderel.ketang.app.view.bean;

/**
 * One banner of a page: its image and where it leads.
 */
public class BannerBean {
    public String image;
    public String url;
}
