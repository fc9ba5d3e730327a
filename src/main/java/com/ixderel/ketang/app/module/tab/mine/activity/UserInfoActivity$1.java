package com.ixderel.ketang.app.module.tab.mine.activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.subscriber.TipRequestSubscriber;
import com.ixderel.ketang.app.utils.GlideEngine;
import com.yu.common.toast.ToastUtils;

/**
 * Handles the permission result for the gallery option. When granted, it opens a single-image
 * picker with cropping and compression.
 */
class UserInfoActivity$1 extends TipRequestSubscriber<Boolean> {
    final UserInfoActivity activity;
    final PictureCropParameterStyle style;

    UserInfoActivity$1(UserInfoActivity activity, PictureCropParameterStyle style) {
        this.activity = activity;
        this.style = style;
    }

    @Override
    protected void onSuccess(Boolean isGranted) {
        // True only when all of BASIC_PERMISSIONS were granted. Otherwise the user gets a toast
        // and no picker opens.
        if (isGranted) {
            // maxSelectNum(1) matches the handler reading only the first item. isCamera(false)
            // leaves capture to the camera option.
            PictureSelector.create(activity.getActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.PictureSelector)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(1)
                    .imageSpanCount(4)
                    .isPreviewImage(true)
                    .isCamera(false)
                    .setPictureCropStyle(style)
                    .imageFormat(".png")
                    .isZoomAnim(true)
                    .isEnableCrop(true)
                    .isCompress(true)
                    .hideBottomControls(false)
                    .isOpenClickSound(false)
                    .isPreviewEggs(true)
                    .minimumCompressSize(100)
                    .forResult(188);
        } else {
            ToastUtils.show("请先完成授权");
        }
    }
}
