/*
 * Fills message rows from ZTMessageBean.DataBean with the message text, a date built from the
 * seconds timestamp, and an unread dot driven by isRead.
 */
package com.ixderel.ketang.app.module.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.bean.ZTMessageBean;

import java.text.SimpleDateFormat;

public class ZTMessageAdapter extends BaseQuickAdapter<ZTMessageBean.DataBean, BaseViewHolder> {
    public ZTMessageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZTMessageBean.DataBean item) {
        helper.setText(R.id.tv_title,item.message);
        helper.setText(R.id.tv_time,timeStampToDate(item.createdTime,null));
        // Taps on tv_msg go to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.tv_msg);
        // Passing true to setGone keeps the view shown, so only an isRead of "0" shows tv_red.
        // Null or any other value hides it.
        if("0".equals(item.isRead))
        {
            helper.setGone(R.id.tv_red,true);
        }else {
            helper.setGone(R.id.tv_red,false);
        }
    }

    public String timeStampToDate(String time,String format){
        // Seconds are scaled to milliseconds, so "1600000000" becomes 1600000000000. A null or
        // non-numeric string throws NumberFormatException.
        long ts = Long.parseLong(time)*1000;
        if(format==null)
        {
            // With no pattern given, only year, month and day are shown, in the default time zone.
            format="yyyy-MM-dd";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(ts);
    }
}
