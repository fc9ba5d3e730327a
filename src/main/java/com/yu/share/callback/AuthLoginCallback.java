package com.yu.share.callback;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 授权登录回调
 * <p>
 */
public interface AuthLoginCallback {

    /**
     * 授权成功时的回调
     *
     * @param platform 平台名称
     * @param action   行为序号，开发者用不上
     * @param data     用户资料返回
     */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    /**
     * 授权失败时的回调
     *
     * @param platform 平台名称
     * @param action   行为序号，开发者用不上
     * @param t        错误原因
     */
    void onError(SHARE_MEDIA platform, int action, Throwable t);

    /**
     * 授权取消时的回调
     *
     * @param platform 平台名称
     * @param action   行为序号，开发者用不上
     */
    void onCancel(SHARE_MEDIA platform, int action);

    /**
     * 授权开始时的回调
     *
     * @param platform 平台名称
     */
    void onStart(SHARE_MEDIA platform);
}
