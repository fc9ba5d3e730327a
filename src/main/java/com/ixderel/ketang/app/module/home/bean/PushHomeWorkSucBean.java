package com.ixderel.ketang.app.module.home.bean;

/**
 * Reply to a homework submission; only its presence is checked.
 */
public class PushHomeWorkSucBean {
}
