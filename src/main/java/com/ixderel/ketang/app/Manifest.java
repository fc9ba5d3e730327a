/*
 * Holds the app's custom permission names, one for JPush messages and one for receiving messages.
 */
package com.ixderel.ketang.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.ixderel.ketang.app.permission.JPUSH_MESSAGE";

    public static final String RECEIVE_MSG="com.ixderel.ketang.app.permission.RECEIVE_MSG";
  }
}
