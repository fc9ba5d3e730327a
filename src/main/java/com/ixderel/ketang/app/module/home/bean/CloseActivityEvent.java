/*
 * Has no fields, so an instance conveys nothing beyond its type.
 */
package com.ixderel.ketang.app.module.home.bean;

public class CloseActivityEvent {
}
