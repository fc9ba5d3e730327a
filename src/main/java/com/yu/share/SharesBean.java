package com.yu.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;

/**
 * <p>
 * 分享实体类
 * <p>
 */
public class SharesBean implements Serializable {
    // 要分享的平台
    public SHARE_MEDIA type;
    //标题
    public String title;

    //内容
    public String content;

    //跳转链接
    public String targetUrl;

    //分享图片
    public String iconUrl;
}
