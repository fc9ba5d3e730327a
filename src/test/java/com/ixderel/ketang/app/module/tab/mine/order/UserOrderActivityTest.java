/*
 * Tests student 1's order list and order detail against a local SchoolServer. setUp opens
 * UserOrderActivity and waits for all four orders. The tests then check each row's status label
 * and pay button, and follow the row clicks and the pay click through the intents they start.
 * Robolectric records those intents without launching them, so each test builds the next activity
 * from the recorded intent itself.
 */
package com.ixderel.ketang.app.module.tab.mine.order;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.LessonBuyActivity;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.signIn;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.started;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserOrderActivityTest {

    private SchoolServer server;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signIn(server, 1, "13800000000");
        UserOrderActivity orders = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
        list = orders.findViewById(R.id.list);
        // Every test reads rows directly, so setUp waits here until all four orders are bound.
        assertTrue(until(() -> list.getAdapter().getItemCount() == 4));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null for a position that is not laid out, so only rows on screen can be read.
     */
    private View row(int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void theOrdersShowTheirStateAndAnUnpaidOneLeadsThroughItsDetailToPaying() {
        assertEquals("日语N5语法精讲", text(row(0), R.id.title));
        assertEquals("待支付", text(row(0), R.id.status));
        assertEquals("¥199.00", text(row(0), R.id.price));
        // Only the unpaid order shows its pay button. The paid and refunded rows have it GONE.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.pay).getVisibility());
        assertEquals("已支付", text(row(1), R.id.status));
        assertEquals(View.GONE, row(1).findViewById(R.id.pay).getVisibility());
        assertEquals("退款已完成", text(row(2), R.id.status));
        assertEquals(View.GONE, row(2).findViewById(R.id.pay).getVisibility());

        row(0).performClick();
        // started(...) gives the intent the row click sent. Building OrderInfoActivity from it
        // means the detail screen receives exactly what the list passed.
        Intent detail = started(OrderInfoActivity.class);
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, detail).setup().get();
        View screen = info.getWindow().getDecorView();
        // The detail fills in after its own request, so the order number is awaited before the
        // other fields are read.
        assertTrue(until(() -> "20200312090000004".equals(text(screen, R.id.order_no))));
        assertEquals("日语N5语法精讲", text(screen, R.id.lesson_title));
        assertEquals("¥199.00", text(screen, R.id.price));
        assertEquals("待支付", text(screen, R.id.order_status));
        assertEquals("2020-03-12 09:00:00", text(screen, R.id.order_time));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show_pay).getVisibility());

        screen.findViewById(R.id.pay).performClick();
        Intent buy = started(LessonBuyActivity.class);
        // The buy screen gets the course id as the string "2", plus the course as a Serializable
        // LessonDetailInfo.
        assertEquals("2", buy.getStringExtra("id"));
        LessonDetailInfo course = (LessonDetailInfo) buy.getSerializableExtra("info");
        assertEquals("日语N5语法精讲", course.getName());
        // compareTo is used because BigDecimal.equals also compares scale, so 199.00 and 199 would
        // not be equal under equals.
        assertEquals(0, new BigDecimal("199.00").compareTo(course.getPrice()));
    }

    @Test
    public void aPaidOrderHasNoPayButtonInItsDetail() {
        row(1).performClick();
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, started(OrderInfoActivity.class)).setup().get();
        View screen = info.getWindow().getDecorView();
        assertTrue(until(() -> "已支付".equals(text(screen, R.id.order_status))));
        assertEquals("2020031022001400002", text(screen, R.id.pay_no));
        assertEquals("支付宝", text(screen, R.id.pay_type));
        assertEquals(View.GONE, screen.findViewById(R.id.show_pay).getVisibility());
    }

    @Test
    public void aClosedOrderWithoutARefundReadsClosed() {
        // The change is made on the server before a second list is built. The server's first
        // stored order appears at row 3, which is where the closed label must show.
        server.data.getAsJsonArray("lessonOrders").get(0).getAsJsonObject().addProperty("status", "CLOSED");
        UserOrderActivity orders = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
        RecyclerView closed = orders.findViewById(R.id.list);
        assertTrue(until(() -> closed.getAdapter().getItemCount() == 4));
        assertEquals("已关闭", text(closed.getLayoutManager().findViewByPosition(3), R.id.status));
    }
}
