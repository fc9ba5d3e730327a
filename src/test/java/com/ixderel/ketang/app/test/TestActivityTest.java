/*
 * A single check that TestActivity starts without finishing, and that its private presenter is
 * bound back to it both as viewer and as activity.
 */
package com.ixderel.ketang.app.test;

import com.solmelor.fenxiao.test.presenter.TestPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void itStartsWithItsPresenterBoundToIt() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        // The field is read by its name through reflection, so renaming "presenter" breaks this
        // test.
        TestPresenter presenter = ReflectionHelpers.getField(screen, "presenter");
        assertSame(screen, presenter.getViewer());
        assertSame(screen, presenter.getActivity());
    }
}
