package com.ixderel.ketang.app.module.home.bean;

/**
 * Response of user/login: the token and the user, shaped like ZTUserinfo.
 */
public class ZTLoginBean extends ZTUserinfo {
}
