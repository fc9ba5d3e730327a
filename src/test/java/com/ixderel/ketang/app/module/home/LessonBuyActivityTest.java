/*
 * Tests of the purchase screen for course id 2, priced 199.00, against SchoolServer, with PayTask
 * returning whatever result the test has set. An unpaid answer shows the cancel toast and keeps
 * the screen. It leaves one CREATED order of 19900 and posts no RefreshCourseStatusEvent, and a
 * second tap reuses that order. A paid answer finishes the screen and posts one refresh event. The
 * order becomes a course membership only when Alipay's notify form is posted to the server.
 */
package com.ixderel.ketang.app.module.home;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.RefreshCourseStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.signIn;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LessonBuyActivityTest {

    private SchoolServer server;
    /**
     * Every RefreshCourseStatusEvent received; only a paid answer is expected to add one.
     */
    private final List<RefreshCourseStatusEvent> refreshes = new ArrayList<>();

    @Subscribe
    public void onRefresh(RefreshCourseStatusEvent event) {
        refreshes.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /** As the course page opens it for a paid course: the course and its id. */
    private LessonBuyActivity open() {
        // The course object is filled the way the detail page would fill it. The cover URL points
        // at the local server, so loading the image stays inside the test.
        LessonDetailInfo course = new LessonDetailInfo();
        course.setName("日语N5语法精讲");
        course.setPrice(new BigDecimal("199.00"));
        course.setCoverImgUrl(server.baseUrl() + "/lesson-media/cover/2.jpg");
        return Robolectric.buildActivity(LessonBuyActivity.class,
                LessonBuyActivity.start(RuntimeEnvironment.getApplication(), course, "2")).setup().get();
    }

    /**
     * Filters lessonOrders by user and status. The course id is fixed at 2 to match what open()
     * passes.
     */
    private List<JsonObject> orders(int user, String status) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("lessonOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsInt() == user && o.get("courseId").getAsInt() == 2 && o.get("status").getAsString().equals(status)) {
                found.add(o);
            }
        }
        return found;
    }

    private String payToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Pay results appear in a toast with a custom view, so the text is read from its
        // R.id.text. The method returns null when there is no toast or no custom view, so the
        // until calls keep polling until the result toast exists.
        return toast == null || toast.getView() == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void anUnpaidAnswerFromAlipayShowsTheFailureAndLeavesTheOrderOpen() {
        signIn(server, 3, "13900000003");
        LessonBuyActivity buy = open();
        View screen = buy.getWindow().getDecorView();
        assertEquals("¥ 199.00", text(screen, R.id.text_money));
        assertEquals("确认支付：¥199.00", text(screen, R.id.text_pay));

        screen.findViewById(R.id.text_pay).performClick();
        assertTrue(until(() -> "支付取消".equals(payToast())));
        assertFalse(buy.isFinishing());
        assertEquals(1, orders(3, "CREATED").size());
        // The order stores the amount in hundredths: 199.00 × 100 = 19900.
        assertEquals(19900, orders(3, "CREATED").get(0).get("amount").getAsInt());
        assertTrue(refreshes.isEmpty());

        // Clearing the toasts makes the next until wait for a new result toast instead of matching
        // the old one.
        ShadowToast.reset();
        screen.findViewById(R.id.text_pay).performClick();
        assertTrue(until(() -> "支付取消".equals(payToast())));
        assertEquals("the open order is paid again, not a second one", 1, orders(3, "CREATED").size());
    }

    @Test
    public void aPaidAnswerClosesTheScreenAndAlipaysNoticeJoinsTheCourse() throws Exception {
        signIn(server, 1, "13800000000");
        // Must be set before the tap, because PayTask hands this map back on its next pay call.
        // The screen treats this result status as paid.
        PayTask.setNextResult(Collections.singletonMap("resultStatus", "9000"));
        LessonBuyActivity buy = open();
        buy.findViewById(R.id.text_pay).performClick();
        assertTrue(until(buy::isFinishing));
        assertEquals("支付成功", payToast());
        assertEquals(1, refreshes.size());

        // The client-side success leaves the order CREATED; only the server notification changes
        // its state.
        String tradeNo = orders(1, "CREATED").get(0).get("tradeNo").getAsString();
        // Posts the form Alipay's server would send. Its out_trade_no is the order's tradeNo and
        // its trade_status is TRADE_SUCCESS.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/alipay/notify").post(new FormBody.Builder()
                .add("out_trade_no", tradeNo).add("trade_no", "2020031322001400099").add("trade_status", "TRADE_SUCCESS").build()).build()).execute().close();
        assertEquals(0, orders(1, "CREATED").size());
        boolean member = false;
        for (JsonElement m : server.data.getAsJsonArray("lessonMembers")) {
            // |= collects a match across all membership rows, so the order of rows does not
            // matter.
            member |= m.getAsJsonObject().get("userId").getAsInt() == 1 && m.getAsJsonObject().get("courseId").getAsInt() == 2;
        }
        assertTrue(member);
    }
}
