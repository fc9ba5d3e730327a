/*
 * Shows the details of one order identified by a trade number passed in the launching Intent.
 * loadData asks OrderInfoPresenter for the order, and setOrderInfo, the viewer callback, fills the
 * text fields, derives a status label from the order and refund states, and decides whether the
 * pay button is shown. Between onCreate and onDestroy the activity listens on EventBus for
 * RefreshCourseStatusEvent and reloads the same order when one arrives. The pay button opens
 * LessonBuyActivity for the ordered product.
 */
package com.ixderel.ketang.app.module.tab.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.LessonBuyActivity;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.RefreshCourseStatusEvent;
import com.ixderel.ketang.app.module.tab.mine.order.bean.OrderInfo;
import com.ixderel.ketang.app.module.tab.mine.order.presenter.OrderInfoPresenter;
import com.ixderel.ketang.app.module.tab.mine.order.presenter.OrderInfoViewer;
import com.ixderel.ketang.app.utils.CommonUtils;
import com.yu.common.mvp.PresenterLifeCycle;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderInfoActivity extends BaseActivity implements OrderInfoViewer {
    @PresenterLifeCycle
    private OrderInfoPresenter mPresenter = new OrderInfoPresenter(this);
    private static final String TRADE_NO = "trade_no";

    /**
     * The trade number is the only input the screen needs; loadData and refreshStatus both read it
     * back under TRADE_NO.
     */
    public static Intent getIntent(Context context, String tradeNo) {
        Intent intent = new Intent(context, OrderInfoActivity.class);
        intent.putExtra(TRADE_NO, tradeNo);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so refreshStatus receives events only
        // while the activity is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.order_info_activity_layout);
    }

    @Override
    protected void loadData() {
        String tradeNo = getIntent().getStringExtra(TRADE_NO);
        mPresenter.getOrderInfo(tradeNo);

        bindView(R.id.action_back, v -> finish());

    }

    private static final String TYPE_WXPAY = "WXPAY";


    @Override
    public void setOrderInfo(OrderInfo info) {
        bindText(R.id.lesson_title, info.orderItem.productName);
        bindText(R.id.price, "¥" + CommonUtils.parseMoney(info.amount));
        bindText(R.id.order_no, info.tradeNo);
        // Any payment value other than WXPAY, including null or empty, gets the other channel
        // label. The pay type rows are hidden below when payment is empty, but this title text is
        // set in every case.
        String payChannel = TYPE_WXPAY.equals(info.payment) ? "微信" : "支付宝";
        bindText(R.id.pay_no_title, payChannel + "交易单号");
        bindView(R.id.pay_type, !TextUtils.isEmpty(info.payment));
        bindView(R.id.pay_type_title, !TextUtils.isEmpty(info.payment));
        bindText(R.id.pay_type, TYPE_WXPAY.equals(info.payment) ? "微信" : "支付宝");
        // The title of the third-party trade number is visible only when outTradeNo is present.
        bindView(R.id.pay_no_title, !TextUtils.isEmpty(info.outTradeNo));
        bindText(R.id.pay_no, info.outTradeNo);
        bindText(R.id.order_time, info.createdTime);
        //"CREATED": 待支付, "CLOSED": 已退款, "CANCELED":"已取消", "PAID" : "已支付"
        getViewHolder().loadImage(R.id.img, info.orderItem.productCoverImgUrl, R.drawable.ic_default);
        // Payment is offered only for orders still in the CREATED state, so a PAID or CANCELED
        // order never shows the pay button.
        boolean needPay = !TextUtils.isEmpty(info.status) && info.status.equals("CREATED");

        // A refund record counts only when its status is non-empty; a refund object with an empty
        // status leaves needPay as it was.
        if(info.orderRefund != null){

            if(!TextUtils.isEmpty(info.orderRefund.status)){

                // 有退款记录时不再显示支付入口
                needPay = false;

            }

        }

        // An empty or unrecognised order state leaves the label empty.
        String status = "";
        if (!TextUtils.isEmpty(info.status)) {

            String orderStatus = info.status;
            int orderStatusType = -1;
            // A switch on a null String throws NullPointerException, which the isEmpty check above
            // rules out.
            switch (orderStatus) {
                case "CREATED":
                    orderStatusType = 0;
                    break;
                case "PAID":
                    orderStatusType = 1;
                    break;
                case "CANCELED":
                    orderStatusType = 2;
                    break;
                case "CLOSED":
                    orderStatusType = 3;
                    break;
                default:

                    break;
            }

            if (orderStatusType == 0) {
                status = "待支付";
            } else if (orderStatusType == 1) {
                status = "已支付";

            } else if (orderStatusType == 2) {
                status = "已取消";
            } else if (orderStatusType == 3) {
                status = "已退款";

            }
        }

        // A recognised refund status overrides the order status label. For example, a PAID order
        // whose refund status is REFUSED shows the rejected-refund label instead of the paid one,
        // while an unrecognised refund status keeps the order label.
        if(info.orderRefund !=null){

            if(!TextUtils.isEmpty(info.orderRefund.status)){

                String refundStatus = info.orderRefund.status;

                int refundType = -1;
                switch (refundStatus) {
                    case "CREATED":
                        refundType = 0;
                        break;
                    case "REFUSED":
                        refundType = 1;
                        break;
                    case "ACCEPTED":
                        refundType = 2;
                        break;

                    default:

                        break;
                }

                if (refundType == 0) {
                    status = "退款审核中";
                } else if (refundType == 1) {
                    status = "退款已驳回";

                } else if (refundType == 2) {
                    status = "退款已完成";
                }


            }


        }
        bindText(R.id.order_status, status);
        bindView(R.id.show_pay, needPay);


        // Builds the lesson info LessonBuyActivity takes from the order's own fields. The price is
        // parsed from the formatted amount, and new BigDecimal throws NumberFormatException if
        // that string is not a plain number.
        LessonDetailInfo detailInfo = new LessonDetailInfo();

        detailInfo.setName(info.orderItem.productName);
        detailInfo.setPrice(new BigDecimal(CommonUtils.parseMoney(info.amount)));
        detailInfo.setCoverImgUrl(info.orderItem.productCoverImgUrl);

        // Each call to setOrderInfo binds this click again, so after a refresh the listener uses
        // the latest order data. The productId is converted to a string for the launch call.
        bindView(R.id.pay, v -> getLaunchHelper().startActivity(LessonBuyActivity.start(getActivity(), detailInfo, info.orderItem.productId + "")));
    }
    //刷新订单状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStatus(RefreshCourseStatusEvent event) {
        // Reloads the same trade number, so the status label and pay button are recomputed from
        // fresh order data.
        String tradeNo = getIntent().getStringExtra(TRADE_NO);
        mPresenter.getOrderInfo(tradeNo);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
