/*
 * A fragment that shows one image, loaded from a URL given to newInstance.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;
import com.yu.common.glide.ImageLoader;

public class LessonPPTFragment extends BaseFragment {

    private ImageView imageView;

    public static LessonPPTFragment newInstance(String url) {
        LessonPPTFragment fragment = new LessonPPTFragment();
        Bundle bundle = new Bundle();
        // Stored with putSerializable but read back with getString; this works because the value
        // under "url" is a String.
        bundle.putSerializable("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {
        imageView = bindView(R.id.imageView);
        Bundle bundle = getArguments();
        // With no arguments, the ImageView is left without an image.
        if (bundle != null) {
            String url = bundle.getString("url");

            ImageLoader.getInstance().displayImage(imageView, url, R.drawable.ic_default);
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_ppt;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {

    }
}
