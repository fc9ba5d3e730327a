/*
 * Checks ZTConnectUsActivity without a server. It shows the version text, and each of its two rows
 * launches WebViewActivity with a url extra: ll_top for the privacy agreement and ll_bottom for
 * the service agreement. getNextStartedActivity consumes each recorded intent, so the second read
 * sees only the second click's launch.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.widget.TextView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTConnectUsActivityTest {

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreements() {
        ZTConnectUsActivity about = Robolectric.buildActivity(ZTConnectUsActivity.class).setup().get();
        // The version line is compared whole, prefix included, so a changed label format fails
        // here.
        assertEquals("版本号: v1.3.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.ll_top).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://agreement.example/privacy_agreement.html", privacy.getStringExtra("url"));
        about.findViewById(R.id.ll_bottom).performClick();
        assertEquals("http://agreement.example/service_agreement.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }
}
