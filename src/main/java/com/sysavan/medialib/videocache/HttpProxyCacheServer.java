/*
 * Holds a cache directory chosen through the Builder. The Builder defaults to a video-cache folder
 * in the app cache directory, and cacheDirectory replaces it before build.
 */
package com.sysavan.medialib.videocache;

import android.content.Context;

import java.io.File;

/**
 * The video cache's settings: where cached media is kept.
 */
public class HttpProxyCacheServer {

    private final File cacheDirectory;

    /**
     * Private, so instances come only from Builder.build.
     */
    private HttpProxyCacheServer(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    public static final class Builder {
        private File cacheDirectory;

        public Builder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDirectory);
        }
    }
}
