package com.ixderel.ketang.app.module.tab.mine.activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.subscriber.TipRequestSubscriber;
import com.ixderel.ketang.app.utils.GlideEngine;
import com.yu.common.toast.ToastUtils;

/**
 * Camera counterpart of the gallery subscriber. It uses the same crop style and request code 188,
 * so both results go through one branch of onActivityResult.
 */
class UserInfoActivity$2 extends TipRequestSubscriber<Boolean> {
    final UserInfoActivity activity;
    final PictureCropParameterStyle style;

    UserInfoActivity$2(UserInfoActivity activity, PictureCropParameterStyle style) {
        this.activity = activity;
        this.style = style;
    }

    @Override
    protected void onSuccess(Boolean bo) {
        if (bo) {
            // isCompress(true) is needed because the result handler reads getCompressPath rather
            // than the original path.
            PictureSelector.create(activity.getActivity())
                    .openCamera(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .setPictureCropStyle(style)
                    .isEnableCrop(true)
                    .isZoomAnim(true)
                    .hideBottomControls(false)
                    .hideBottomControls(false)
                    .isCompress(true)
                    .isOpenClickSound(false)
                    .isPreviewEggs(true)
                    .minimumCompressSize(100)
                    .theme(R.style.picture_WeChat_style)
                    .forResult(188);
        } else {
            ToastUtils.show("请先完成授权");
        }
    }
}
