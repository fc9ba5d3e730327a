/*
 * Sets up the application process. onCreate stores the static instance before anything else, then
 * starts the shared libraries in a fixed order: common, refresh, share, NetEase IM, JPush push,
 * the XHttp client, media and the X5 WebView core. The IM and HTTP setup read the saved login data
 * and the base URLs through the helper methods below. getInstance() exposes the stored object to
 * code that has no Context, and it is null until onCreate has run.
 */
package com.ixderel.ketang.app;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.http.CustomDynamicInterceptor;
import com.ixderel.ketang.app.http.CustomResponseInterceptor;
import com.ixderel.ketang.app.nim.NIMInitManager;
import com.ixderel.ketang.app.nim.NimSDKOptionConfig;
import com.ixderel.ketang.app.nim.chatroom.ChatRoomSessionHelper;
import com.ixderel.ketang.app.nim.contact.ContactHelper;
import com.ixderel.ketang.app.nim.event.NimOnlineStateContentProvider;
import com.ixderel.ketang.app.nim.session.SessionHelper;
import com.ixderel.ketang.app.refresh.RefreshInit;
import com.sysavan.medialib.ui.MediaApplication;
import com.tencent.smtt.sdk.QbSdk;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xhttp2.cookie.CookieManager;
import com.xuexiang.xhttp2.model.HttpHeaders;
import com.yu.common.CommonInit;
import com.yu.common.base.BaseApp;
import com.yu.share.ShareAuthSDK;

public class App extends BaseApp {

    /**
     * Both values are copied from BuildConfig. In this build DEBUG is false and API_MODE is 1.
     */
    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static final int NET_TYPE = BuildConfig.API_MODE;

    private static App instance;

    @Override
    public void onCreate() {
        // The instance is set before super.onCreate(), so getInstance() already returns this
        // object while BaseApp.onCreate() and the init calls below run.
        instance = this;
        super.onCreate();

        CommonInit.init(this);
        RefreshInit.init(this);
        ShareAuthSDK.init(this,DEBUG);
        initNim();
        initTuiSong();
        initHttp();
        MediaApplication.setInstance(this);
        // Both callback bodies are empty, so startup neither waits for nor reacts to the result of
        // loading the X5 core.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                //x5內核初始化完成的回調，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // This starts loading the X5 core. The callback above is the only place that hears about
        // the result.
        QbSdk.initX5Environment(this, cb);
    }

    /****************************** 设置 ***************************************/

    public String getBaseUrl(){
        // XHttpSDK joins this base URL with getSubUrl(), so every relative request path resolves
        // under /api_v1/ on this host. The system property "app.baseUrl" points it elsewhere,
        // e.g. at the school server's stand-in on this machine.
        return System.getProperty("app.baseUrl", "http://school-api.example");
    }

    /**
     * getSubUrl() is appended after getBaseUrl() by XHttpSDK, which gives host + "/api_v1/".
     */
    public String getSubUrl(){
        return  "/api_v1/";
    }



    /********************************** 云信 *****************************/

    //初始化网易云信
    private void initNim() {
        // SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
        NIMClient.init(this, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(this));

        // NIMClient.init above runs in every process the SDK starts, but the UI and service setup
        // inside this block runs only in the main process.
        if (NIMUtil.isMainProcess(this)) {
            // 注意：以下操作必须在主进程中进行
            // 1、UI相关初始化操作
            // 2、相关Service调用

            // 初始化拼音
            PinYin.init(this);
            // validate() runs right after PinYin.init() on the same context, before UIKit builds
            // its contact lists.
            PinYin.validate();

            // 初始化UIKit模块
            initUIKit();

            // 通知开关
            NIMClient.toggleNotification(UserProfile.getInstance().getNotificationToggle());
            // The manager is initialised after the notification toggle has been applied from the
            // stored user profile.
            NIMInitManager.getInstance().init(true);
        }

            // This check sits outside the main-process block, so it runs in every process. From
            // Android P, WebView data directories cannot be shared between processes, so each
            // process gets its own pid as a suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.setDataDirectorySuffix("" + android.os.Process.myPid());
            }
    }

    /**
     * The cache directory is the SDK cache directory with "/app" appended.
     */
    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // 设置app图片/音频/日志等缓存目录
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(this) + "/app";
        return options;
    }

    private void initUIKit() {
        // 初始化
        NimUIKit.init(this, buildUIKitOptions());

        // IM 会话窗口的定制初始化。
        SessionHelper.init();

        // 聊天室聊天窗口的定制初始化。
        ChatRoomSessionHelper.init();

        // 通讯录列表定制初始化
        ContactHelper.init();

        // Online-state text for contacts comes from the app's own provider.
        NimUIKit.setOnlineStateContentProvider(new NimOnlineStateContentProvider());

        // Earphone playback mode is switched off for UIKit audio.
        NimUIKit.setEarPhoneModeEnable(false);
    }


    // 如果已经存在用户登录信息，返回LoginInfo，否则返回null即可
    private LoginInfo getLoginInfo() {
        // Auto-login needs both a saved account and a saved token. If either one is empty, null is
        // returned and NIMClient starts without logging in.
        String account = UserProfile.getInstance().getUserAccount();
        String token = UserProfile.getInstance().getUserToken();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            // The account is written back to the profile only when a LoginInfo is actually
            // returned.
            UserProfile.getInstance().setAccount(account);
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    //极光推送

    private void initTuiSong(){
        // Both branches call init(). The only difference is the debug flag, which equals DEBUG.
        if (App.DEBUG) {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        } else {
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
        }
    }

    private void initHttp(){
        // XHttpSDK.init must come before the URL and interceptor setters. The base URL and sub URL
        // together form the request root.
        XHttpSDK.init(this);
        XHttpSDK.setBaseUrl(getBaseUrl());
        XHttpSDK.setSubUrl(getSubUrl());
        // The interceptors are registered in this order: the dynamic one first, then the response
        // one.
        XHttpSDK.addInterceptor(new CustomDynamicInterceptor());
        XHttpSDK.addInterceptor(new CustomResponseInterceptor());
        //可以全局统一设置全局参数

        XHttp.getInstance()
                .setTimeout(60*1000)
                .setRetryCount(3)
                .setCertificates()
                .addCommonHeaders(getHttpHeaders())
                .setCookieStore(CookieManager.getInstance(this));

    }

    private HttpHeaders getHttpHeaders(){
        HttpHeaders headers = new HttpHeaders();
        // This Accept header is added to every request through addCommonHeaders. Requests also get
        // a 60000 ms (60*1000) timeout, 3 retries and a cookie store.
        headers.put("Accept","application/vnd.edusoho.v2+json");
        return headers;
    }

    /**
     * This returns null if it is called before onCreate has stored the instance.
     */
    public synchronized static App getInstance() {
        return instance;
    }

}
