/*
 * Binds each order in the user's order list to one row: the divider, status label, title, price,
 * cover image and pay button. The label comes from the order status and is then replaced by any
 * recognized refund status. The pay button shows only for unpaid orders that have no refund.
 */
package com.ixderel.ketang.app.module.tab.mine.order.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.tab.mine.order.bean.MyOrderBean;
import com.ixderel.ketang.app.utils.CommonUtils;
import com.yu.common.glide.ImageLoader;

/**
 * List adapter with a single row layout; convert fills the row for each position it is asked to
 * show.
 */
public class UserOrderAdapter extends BaseQuickAdapter<MyOrderBean.OrderData, BaseViewHolder> {
    public UserOrderAdapter() {
        super(R.layout.item_user_order_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyOrderBean.OrderData orderData) {
        // Rows after the first show the divider and the top row hides it, because setGone shows
        // the view only when its flag is true.
        int layoutPosition = helper.getLayoutPosition();
        helper.setGone(R.id.divider, layoutPosition != 0);

        // Taps on the pay button go to the adapter's item-child click listener instead of the row
        // click.
        helper.addOnClickListener(R.id.pay);
        // Example: status CREATED with no refund gives true, while CREATED with refund status
        // REFUSED is turned to false by the next check.
        boolean payVisiable=!TextUtils.isEmpty(orderData.status) && orderData.status.equals("CREATED");
        if(orderData.orderRefund!=null&&!TextUtils.isEmpty(orderData.orderRefund.status)){
            payVisiable=false;
        }
        // The status text stays blank when both status strings are empty or unrecognized.
        String status="";
        if (!TextUtils.isEmpty(orderData.status)) {
            final String statInfo = orderData.status;
            int type = -1;
            switch (statInfo) {
                case "CREATED":
                    //创建
                    type = 0;
                    break;
                case "PAID":
                    //已支付
                    type = 1;
                    break;
                case "CANCELED":
                    //取消
                    type = 2;
                    break;
                case "CLOSED":
                    //已关闭
                    type = 3;
                    break;
            }
            switch (type) {
                case 0:
                    status = "待支付";
                    break;
                case 1:
                    status = "已支付";
                    break;
                case 2:
                    status = "已取消";
                    break;
                case 3:
                    status = "已关闭";
                    break;
            }
        }
        // This mapping runs after the order-status mapping, so a recognized refund status replaces
        // that label. For example, PAID with refund ACCEPTED shows 退款已完成, while an unknown refund
        // value keeps 已支付.
        if (orderData.orderRefund != null && !TextUtils.isEmpty(orderData.orderRefund.status)) {
            String statInfo = orderData.orderRefund.status;
            int type = -1;
            switch (statInfo) {
                case "CREATED":
                    //创建
                    type = 0;
                    break;
                case "REFUSED":
                    //已驳回
                    type = 1;
                    break;
                case "ACCEPTED":
                    //已同意
                    type = 2;
                    break;
            }

            switch (type) {
                case 0:
                    status = "退款审核中";
                    break;
                case 1:
                    status = "退款已驳回";
                    break;
                case 2:
                    status = "退款已完成";
                    break;
            }

        }
        helper.setText(R.id.status, status);
        helper.setText(R.id.title,orderData.orderItem.productName).
                setText(R.id.price,"¥"+CommonUtils.parseMoney(orderData.amount));
        ImageView img = helper.getView(R.id.img);
        ImageLoader.getInstance().displayImage(img,orderData.orderItem.productCoverImgUrl, R.drawable.ic_default);
        helper.setGone(R.id.pay,payVisiable);
    }
}
