/*
 * Has no fields or methods, so an instance holds no data.
 */
package com.ixderel.ketang.app.module.home.bean;

public class ZTPushExamBean {
}
