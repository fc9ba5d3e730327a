/** Stand-in for SmartRefreshLayout 1.0.x SpinnerStyle (not served): how a header or footer moves; this layout always translates it with the content. */
package com.scwang.smartrefresh.layout.constant;

/**
 * The library also has Scale and Fixed styles.
 */
public enum SpinnerStyle {
    Translate
}
