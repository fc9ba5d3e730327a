/*
 * One shared loader that hands a URL to Glide for an ImageView. An optional drawable is shown both
 * while loading and on failure.
 */
package com.yu.common.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yu.common.CommonInit;

public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(ImageView imageView, String url) {
        // A null view returns before Glide is called.
        if (imageView == null) {
            return;
        }
        Glide.with(context(imageView)).load(url).into(imageView);
    }

    public void displayImage(ImageView imageView, String url, int placeholder) {
        if (imageView == null) {
            return;
        }
        Glide.with(context(imageView)).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    // The application context keeps loads safe when the screen is already destroyed.
    private static Context context(ImageView imageView) {
        // Prefers the context stored by CommonInit and falls back to the view's application
        // context when init has not run.
        Context context = CommonInit.getContext();
        return context != null ? context : imageView.getContext().getApplicationContext();
    }
}
