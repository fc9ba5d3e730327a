/** Stand-in for XHttp2's CookieManager (com.xuexiang.xhttp2, not served): an in-memory OkHttp cookie jar. */
package com.xuexiang.xhttp2.cookie;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookies live only in this list and are lost when the process ends, while the library's
 * CookieManager keeps them in a persistent store.
 */
public class CookieManager implements CookieJar {
    private static CookieManager sInstance;
    private final List<Cookie> mCookies = new ArrayList<>();

    public static synchronized CookieManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CookieManager();
        }
        return sInstance;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            Iterator<Cookie> it = mCookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            mCookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> result = new ArrayList<>();
        Iterator<Cookie> it = mCookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public synchronized void removeAll() {
        mCookies.clear();
    }
}
