/*
 * A transformer that subscribes upstream on the io scheduler and delivers results on the Android
 * main thread; apply it with compose.
 */
package com.yu.common.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulerUtils {

    public static <T> ObservableTransformer<T, T> _io_main_o() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
