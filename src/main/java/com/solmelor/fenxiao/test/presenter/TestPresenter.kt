/*
 * Passes its TestViewer to the BaseViewPresenter constructor and adds no behaviour of its own.
 */
package com.solmelor.fenxiao.test.presenter

import com.yu.common.framework.BaseViewPresenter

class TestPresenter(viewer: TestViewer) : BaseViewPresenter<TestViewer>(viewer)
