/*
 * Public-field pair tying an id string to a local media URI string.
 */
package com.ixderel.ketang.app.module.home.bean;

public class LocationAudioBean {
    public String id;
    public String localMediaUri;
}
