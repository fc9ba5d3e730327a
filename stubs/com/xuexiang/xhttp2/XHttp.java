/** Stand-in for XHttp2's XHttp (com.xuexiang.xhttp2, not served): global settings, the shared OkHttp client and request factories. */
package com.xuexiang.xhttp2;

import com.xuexiang.xhttp2.cookie.CookieManager;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.interceptor.BaseDynamicInterceptor;
import com.xuexiang.xhttp2.model.HttpHeaders;
import com.xuexiang.xhttp2.request.CustomRequest;
import com.xuexiang.xhttp2.request.GetRequest;
import com.xuexiang.xhttp2.request.PostRequest;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class XHttp {
    private static final XHttp INSTANCE = new XHttp();

    private long mTimeout = 15000;
    private int mRetryCount;
    private boolean mTrustAll;
    private final HttpHeaders mCommonHeaders = new HttpHeaders();
    private CookieJar mCookieJar = CookieJar.NO_COOKIES;
    private OkHttpClient mClient;
    private Retrofit mRetrofit;

    private XHttp() {
    }

    public static XHttp getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static CustomRequest custom() {
        return new CustomRequest();
    }

    public synchronized XHttp setTimeout(long timeoutMillis) {
        mTimeout = timeoutMillis;
        resetClient();
        return this;
    }

    public synchronized XHttp setRetryCount(int retryCount) {
        // A negative count becomes 0 here, where XHttp2 throws IllegalArgumentException for it.
        mRetryCount = Math.max(0, retryCount);
        return this;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    /** Accepts every server certificate and host name. */
    public synchronized XHttp setCertificates() {
        mTrustAll = true;
        resetClient();
        return this;
    }

    public synchronized XHttp addCommonHeaders(HttpHeaders headers) {
        mCommonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }

    public synchronized XHttp setCookieStore(CookieManager cookieManager) {
        mCookieJar = cookieManager == null ? CookieJar.NO_COOKIES : cookieManager;
        resetClient();
        return this;
    }

    public synchronized void resetClient() {
        mClient = null;
        mRetrofit = null;
    }

    /** baseUrl + subUrl, ending with '/'; null when no valid base URL is set. */
    public static HttpUrl getBaseHttpUrl() {
        String base = XHttpSDK.getBaseUrl();
        if (base == null) {
            return null;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String sub = XHttpSDK.getSubUrl();
        if (!sub.startsWith("/")) {
            sub = "/" + sub;
        }
        if (!sub.endsWith("/")) {
            sub = sub + "/";
        }
        return HttpUrl.parse(base + sub);
    }

    /** Absolute http(s) URLs as is; "/x" from the base host's root; anything else under baseUrl + subUrl. */
    public static HttpUrl resolveUrl(String url) {
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null) {
            return absolute;
        }
        HttpUrl base = getBaseHttpUrl();
        return base == null ? null : base.resolve(url);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(mTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(mTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(mTimeout, TimeUnit.MILLISECONDS)
                    .cookieJar(mCookieJar)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        Request.Builder withHeaders = request.newBuilder();
                        for (Map.Entry<String, String> e : mCommonHeaders.getHeadersMap().entrySet()) {
                            if (request.header(e.getKey()) == null) {
                                withHeaders.header(e.getKey(), e.getValue());
                            }
                        }
                        return chain.proceed(withHeaders.build());
                    });
            for (final Interceptor interceptor : XHttpSDK.getInterceptors()) {
                if (interceptor instanceof BaseDynamicInterceptor) {
                    final BaseDynamicInterceptor<?> dynamic = (BaseDynamicInterceptor<?>) interceptor;
                    builder.addInterceptor(chain -> {
                        dynamic.accessToken(Boolean.TRUE.equals(chain.request().tag(Boolean.class)));
                        try {
                            return dynamic.intercept(chain);
                        } finally {
                            dynamic.accessToken(false);
                        }
                    });
                } else {
                    builder.addInterceptor(interceptor);
                }
            }
            if (mTrustAll) {
                trustAll(builder);
            }
            mClient = builder.build();
        }
        return mClient;
    }

    public synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            HttpUrl base = getBaseHttpUrl();
            if (base == null) {
                throw new IllegalStateException("XHttpSDK.setBaseUrl() has not been called");
            }
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    /** Retries network failures, turns errors into ApiException, works on io() and delivers on the main thread. */
    public <T> Observable<T> schedule(Observable<T> source) {
        return source.retry(mRetryCount, e -> e instanceof IOException)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Throwable e) {
                        return Observable.error(ApiException.handle(e));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void trustAll(OkHttpClient.Builder builder) {
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(context.getSocketFactory(), trustManager)
                    .hostnameVerifier((hostname, session) -> true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
