/*
 * Loads images into ImageViews with Glide, skipping the load when the Context is null or a
 * destroyed Activity. formatImgUrl waits for the view's first pre-draw pass to read its measured
 * size, appends that size to the URL as a resize query, and then hands the URL to displayImage.
 */
package com.sysavan.medialib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class DisplayImageUtils {


    /**
     * activity是否已经销毁
     */
    public static boolean isContextDestory(Context context) {
        if (context == null) {
            return true;
        }
        // isDestroyed exists only from API 17, so on older releases any Activity counts as alive.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return ((Activity) context).isDestroyed();
        }
        return false;
    }

    public static void displayImage(Context context, String forMatImgUrl, ImageView iv) {
        if (!isContextDestory(context)) {
            Glide.with(context).load(forMatImgUrl).apply(RequestOptions.centerCropTransform().dontAnimate()).into(iv);
        }
    }


    public static void formatImgUrl(final Context context, final String url, final ImageView iv) {
        ViewTreeObserver viewTreeObserver = iv.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Set once the load has been issued, so later callbacks do nothing.
            boolean hasMeasured = false;

            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    int width = iv.getMeasuredWidth();
                    int height = iv.getMeasuredHeight();
                    String forMatImgUrl = url;
                    // For example, url "a.jpg" on a 200x100 view becomes
                    // "a.jpg?x-oss-process=image/resize,m_lfit,w_200,h_100". If both sides measure
                    // 0 the URL is used unchanged, and an empty URL is never extended.
                    if (width != 0 || height != 0) {
                        if (!TextUtils.isEmpty(forMatImgUrl)) {
                            forMatImgUrl = String.format("%1$s?x-oss-process=image/resize,m_lfit,w_%2$s,h_%3$s", url, width, height);
                        }
                    }
                    // A destroyed AppCompatActivity gets no load; any other non-null context goes
                    // to displayImage, which repeats its own destroyed check.
                    if (context instanceof AppCompatActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((AppCompatActivity) context).isDestroyed()) {
                            displayImage(context, forMatImgUrl, iv);
                        }
                    } else if (context != null) {
                        displayImage(context, forMatImgUrl, iv);
                    }
                    //去除监听，防止重复加载
                    iv.getViewTreeObserver().removeOnPreDrawListener(this);
                    hasMeasured = true;
                }
                // Returning true lets the current frame draw without waiting for the image.
                return true;
            }
        });

    }
}
