/*
 * Marker interface that extends Viewer and declares no members of its own.
 */
package com.solmelor.fenxiao.test.presenter

import com.yu.common.mvp.Viewer

interface TestViewer : Viewer
