/*
 * A marker interface with no methods, used as the bound for presenter viewers.
 */
package com.yu.common.mvp;

public interface Viewer {
}
