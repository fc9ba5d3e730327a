/*
 * Confirms a course purchase and pays for it through the Alipay SDK. start builds the launching
 * intent with the course details and product id, and loadData reads them back to fill in the name,
 * price and cover image. Pressing pay asks the presenter to create an ALIPAY order, and its
 * setBuyStatus callback passes the returned pay string to initAliSDK. The SDK call runs on a
 * worker thread, and its result map returns to the main thread through handler, which shows the
 * outcome and, on success, posts RefreshCourseStatusEvent and closes.
 */
package com.ixderel.ketang.app.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseBarActivity;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.OrderBean;
import com.ixderel.ketang.app.module.home.bean.OrderPayBean;
import com.ixderel.ketang.app.module.home.bean.PayResultBean;
import com.ixderel.ketang.app.module.home.bean.RefreshCourseStatusEvent;
import com.ixderel.ketang.app.module.home.presenter.LessonBuyPresenter;
import com.ixderel.ketang.app.module.home.presenter.LessonBuyViewer;
import com.sysavan.medialib.utils.ToastUtils;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LessonBuyActivity extends BaseBarActivity implements View.OnClickListener, LessonBuyViewer {
    private int method = -1;
    /**
     * Message.what tag that links the messages posted by initAliSDK to the branch in handler that
     * handles them.
     */
    private static final int SDK_PAY_FLAG = 10000;
    private LinearLayout ll_wx;
    private LinearLayout ll_ali;
    private ImageView img_wx;
    private ImageView img_ali;
    private TextView text_pay;

    private ImageView img_src;
    private TextView text_name, text_money;
    private static final String INFO_EXTRA = "info";
    private static final String ID_EXTRA = "id";
    private LessonDetailInfo info;
    private String id;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_lesson);
        setTitle("确认订单");
    }

    public static Intent start(Context context, LessonDetailInfo info, String id) {
        return new Intent(context, LessonBuyActivity.class)
                .putExtra(INFO_EXTRA, info)
                .putExtra(ID_EXTRA, id);
    }

    @PresenterLifeCycle
    private LessonBuyPresenter mPresenter = new LessonBuyPresenter(this);

    @Override
    protected void loadData() {
        // info must be present, since its name, price and cover are dereferenced below; the same
        // getDoubleMoney-formatted price appears both on the label and on the pay button.
        info = (LessonDetailInfo) getIntent().getSerializableExtra(INFO_EXTRA);
        id = getIntent().getStringExtra(ID_EXTRA);
        ll_wx = findViewById(R.id.ll_wx);
        ll_ali = findViewById(R.id.ll_ali);
        img_wx = findViewById(R.id.img_wx);
        img_ali = findViewById(R.id.img_ali);
        text_pay = findViewById(R.id.text_pay);
        img_src = findViewById(R.id.img_src);
        text_name = findViewById(R.id.text_name);
        text_money = findViewById(R.id.text_money);
        ll_wx.setOnClickListener(this);
        ll_ali.setOnClickListener(this);
        text_pay.setOnClickListener(this);

        text_name.setText(info.getName());
        text_money.setText("¥ " + info.getDoubleMoney(info.getPrice()));
        text_pay.setText("确认支付：¥" + info.getDoubleMoney(info.getPrice()));
        ImageLoader.getInstance().displayImage(img_src, info.getCoverImgUrl(), R.drawable.ic_default);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResultBean payResult = new PayResultBean((Map<String, String>) msg.obj);
                    // The result status is compared as a string: "9000" means success, "6001" is
                    // shown as a cancel, and anything else, including null, is shown as a failure.
                    // Only success posts the refresh event and finishes, so after a cancel or
                    // failure the user stays on this page.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showBuySuc(LessonBuyActivity.this, "支付成功");
                        EventBus.getDefault().post(new RefreshCourseStatusEvent());
                        finish();

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.showBuyFail(LessonBuyActivity.this, "支付取消");
                    } else {
                        ToastUtils.showBuyFail(LessonBuyActivity.this, "支付失败");
                    }
                }
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the payment flow returns, so it runs on a new thread rather than the main
     * thread, and its result map is passed back wrapped in a Message.
     */
    private void initAliSDK(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(LessonBuyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, false);
                Message msg = Message.obtain();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    @Override
    public void onClick(View v) {
        // Only the pay button triggers work: it builds an order with channel "app", payment
        // "ALIPAY" and a single COURSE item whose product id is the id taken from the intent.
        switch (v.getId()) {
            case R.id.text_pay:
                OrderBean bean = new OrderBean();
                bean.setChannel("app");
                bean.setPayment("ALIPAY");
                OrderBean.OrderItemBean itemBean = new OrderBean.OrderItemBean();
                itemBean.setProductId(id);
                itemBean.setProductType("COURSE");
                bean.setOrderItem(itemBean);
                mPresenter.creatOrder(bean);
                break;
            default:
                break;
        }

    }

    @Override
    public void setBuyStatus(OrderPayBean payBean) {
        initAliSDK(payBean.getPayUrl());
    }
}
