package com.ixderel.ketang.app.module.home.bean;

/**
 * Common superclass of the ZT response beans; each subclass declares its own data field.
 */
public class ZTBaseBean {
}
