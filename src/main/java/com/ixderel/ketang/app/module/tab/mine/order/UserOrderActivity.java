/*
 * Lists the user's orders with pull-to-refresh and load-more, and opens an order's detail or
 * payment screen from a row. mPage is state shared by the refresh listener, the load-more listener
 * and the EventBus handler: refresh and the event reset it to 1, and load-more increments it
 * before requesting that page from UserOrderPresenter. Results come back through setOrderList,
 * where type 0 replaces the adapter's data and any other type appends to it. The activity is
 * registered on EventBus from onCreate to onDestroy.
 */
package com.ixderel.ketang.app.module.tab.mine.order;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseBarActivity;
import com.ixderel.ketang.app.module.home.LessonBuyActivity;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.RefreshCourseStatusEvent;
import com.ixderel.ketang.app.module.tab.mine.order.adapter.UserOrderAdapter;
import com.ixderel.ketang.app.module.tab.mine.order.bean.MyOrderBean;
import com.ixderel.ketang.app.module.tab.mine.order.presenter.UserOrderPresenter;
import com.ixderel.ketang.app.module.tab.mine.order.presenter.UserOrderViewer;
import com.ixderel.ketang.app.utils.CommonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yu.common.mvp.PresenterLifeCycle;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserOrderActivity extends BaseBarActivity implements UserOrderViewer {


    @PresenterLifeCycle
    private UserOrderPresenter mPresenter = new UserOrderPresenter(this);
    private UserOrderAdapter mAdapter = new UserOrderAdapter();
    /**
     * Number of the most recently requested page, counting from 1.
     */
    private int mPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.user_order_activity_layout);
    }

    @Override
    protected void loadData() {
        setTitle("订单");
        SmartRefreshLayout smartRefreshLayout = bindView(R.id.refresh);
        RecyclerView list = bindView(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        View view = View.inflate(getActivity(), R.layout.default_empty_layout, null);
        // The adapter shows this view whenever its data is empty, for example after a refresh that
        // returns no orders.
        mAdapter.setEmptyView(view);
        list.setAdapter(mAdapter);

        // The first load uses type 0, so its results replace the adapter contents as a refresh
        // would.
        mPresenter.getMyOrderList(null, mPage, smartRefreshLayout, 0);
        //初始化刷新和加载
        initListener(smartRefreshLayout);
    }

    //初始化刷新和加载
    private void initListener(SmartRefreshLayout smartRefreshLayout) {
        /*-------------------下拉刷新------------------*/
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            mPresenter.getMyOrderList(null, mPage, refreshLayout, 0);
        });


        /*-------------------上拉加载------------------*/
        smartRefreshLayout.setOnLoadmoreListener(refreshLayout -> {
            // The page advances before the request is sent, for example from 1 to 2 on the first
            // load-more.
            mPage = mPage + 1;
            mPresenter.getMyOrderList(null, mPage, refreshLayout, 1);
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            int resId = view.getId();
            // Only the pay child view starts a payment; clicks on other child views do nothing.
            if (resId == R.id.pay) {
                // The cast relies on the adapter holding only OrderData items.
                MyOrderBean.OrderData bean = (MyOrderBean.OrderData) adapter.getData().get(position);
                LessonDetailInfo detailInfo = new LessonDetailInfo();
                detailInfo.setName(bean.orderItem.productName);
                // The price comes from the formatted amount string, e.g. "199.10".
                detailInfo.setPrice(new BigDecimal(CommonUtils.parseMoney(bean.amount)));
                detailInfo.setCoverImgUrl(bean.orderItem.productCoverImgUrl);
                getLaunchHelper().startActivity(LessonBuyActivity.start(getActivity(), detailInfo, bean.orderItem.productId + ""));
            }
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            MyOrderBean.OrderData bean = (MyOrderBean.OrderData) adapter.getData().get(position);

             // A row tap opens the detail screen with the order's trade number, the extra that
             // OrderInfoActivity reads back.
             getLaunchHelper().startActivity(OrderInfoActivity.getIntent(getActivity(),bean.tradeNo));

        });
    }

    @Override
    public void setOrderList(ArrayList<MyOrderBean.OrderData> result, int type) {
        //0下拉刷新  1上拉加载

        if (type == 0) {
            // setNewData swaps out the whole list, so rows from earlier pages are dropped on
            // refresh.
            mAdapter.setNewData(result);
        } else {
            // Appends the new page after the existing rows, so page 2 lands below page 1.
            mAdapter.addData(result);
        }
    }
    //刷新订单状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStatus(RefreshCourseStatusEvent event) {
        // Reloads from page 1 with type 0, as a pull-to-refresh does.
        SmartRefreshLayout smartRefreshLayout = bindView(R.id.refresh);
        mPage = 1;
        mPresenter.getMyOrderList(null, mPage, smartRefreshLayout, 0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
