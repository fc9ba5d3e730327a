package com.yu.share.callback;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * <p>
 * 分享回调接口
 * <p>
 */
public interface ShareCallback {

    /**
     * 开始
     */
    void onShareStart(SHARE_MEDIA platform);

    /**
     * 成功
     */
    void onShareSuccess(SHARE_MEDIA platform);

    /**
     * 取消
     */
    void onShareCancel(SHARE_MEDIA platform);

    /**
     * 失败
     */
    void onShareFailed(SHARE_MEDIA platform, Throwable t);

}
