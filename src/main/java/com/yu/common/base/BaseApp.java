/*
 * An Application subclass that adds no behaviour of its own.
 */
package com.yu.common.base;

import android.app.Application;

public class BaseApp extends Application {
}
