/** Stand-in for SmartRefreshLayout 1.0.x RefreshKernel (not served): what a header or footer may ask of its layout. */
package com.scwang.smartrefresh.layout.api;

/**
 * Declares only a small part of the library's RefreshKernel.
 */
public interface RefreshKernel {

    RefreshLayout getRefreshLayout();

    /** Fills the area the header uncovers with this color (0: nothing drawn). */
    RefreshKernel requestDrawBackgoundForHeader(int backgroundColor);

    /** Fills the area the footer uncovers with this color (0: nothing drawn). */
    RefreshKernel requestDrawBackgoundForFooter(int backgroundColor);
}
