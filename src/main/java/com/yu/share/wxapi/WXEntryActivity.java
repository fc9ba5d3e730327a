package com.yu.share.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * <p>
 * 微信分享回调activity
 * <p>
 */
public class WXEntryActivity extends WXCallbackActivity {
}
