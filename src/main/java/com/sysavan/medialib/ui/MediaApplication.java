/*
 * Holds a process-wide Context and lazily builds one shared HttpProxyCacheServer that caches under
 * SDCardUtils' "sm/cache" directory. setInstance must run before the first getProxy call, because
 * newProxy reads mContext.
 */
package com.sysavan.medialib.ui;

import android.content.Context;

import com.sysavan.medialib.utils.SDCardUtils;
import com.sysavan.medialib.videocache.HttpProxyCacheServer;

import java.io.File;

public class MediaApplication {


    public static Context mContext;
    private static HttpProxyCacheServer proxy;


    public static HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = newProxy();
        }
        return proxy;
    }

    /**
     * Only the first non-null Context is kept; later calls are ignored.
     */
    public static void setInstance(Context ctx) {
        if (mContext == null) {
            mContext = ctx;
        }
    }


    private static HttpProxyCacheServer newProxy() {
        //修改为自己存放缓存资源的路径
        return new HttpProxyCacheServer.Builder(mContext)
                .cacheDirectory(SDCardUtils.getFileDirPath("sm" + File.separator + "cache"))
                .build();
    }

}
