/*
 * Shows the activity_test_view layout in an activity that acts as its own TestViewer, with a
 * TestPresenter bound to it; loadData does nothing.
 */
package com.ixderel.ketang.app.test

import android.os.Bundle
import com.solmelor.fenxiao.test.presenter.TestPresenter
import com.solmelor.fenxiao.test.presenter.TestViewer
import com.ixderel.ketang.app.R
import com.ixderel.ketang.app.base.BaseBarActivity
import com.yu.common.mvp.PresenterLifeCycle

class TestActivity : BaseBarActivity(), TestViewer {

    override fun setView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_test_view)

    }

    override fun loadData() {
    }


    /**
     * The presenter is created with this activity as its viewer while the activity is constructed,
     * before any lifecycle callback runs.
     */
    @PresenterLifeCycle
    internal var presenter = TestPresenter(this)
}
