/*
 * Shows and edits a user profile's nickname, gender and avatar. loadData asks the presenter for
 * the profile, and setUserInfo stores the returned bean, fills the views and only then wires the
 * click handlers, so no edit can start before the bean exists. Each edit changes that one bean in
 * place and sends the whole object through updateUserInfo; the labels change when the matching
 * success callback is called. An avatar change goes through a runtime permission request, the
 * picker's crop and compress, onActivityResult, an upload, and then updateUserHeaderSuccess, which
 * stores the new URL and saves the profile.
 */
package com.ixderel.ketang.app.module.tab.mine.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseBarActivity;
import com.ixderel.ketang.app.dialog.CommonTakeDialog;
import com.ixderel.ketang.app.dialog.EditDialog;
import com.ixderel.ketang.app.module.tab.mine.bean.UserDataBean;
import com.ixderel.ketang.app.module.tab.mine.presenter.UserIfoPresenter;
import com.ixderel.ketang.app.module.tab.mine.presenter.UserIfoViewer;
import com.ixderel.ketang.app.subscriber.TipRequestSubscriber;
import com.ixderel.ketang.app.utils.GlideEngine;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.toast.ToastUtils;
import com.yu.common.ui.Res;

import java.util.List;

public class UserInfoActivity extends BaseBarActivity implements UserIfoViewer {


    /**
     * Both avatar buttons request this same set, including storage, for the gallery as well as the
     * camera.
     */
    private static final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    @PresenterLifeCycle
    private UserIfoPresenter mPresenter = new UserIfoPresenter(this);
    /**
     * Stays null until setUserInfo runs. Every edit handler writes into this shared instance
     * before sending it, so later updates carry earlier edits with them.
     */
    private UserDataBean userDataBean;


    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.user_info_layout);
    }

    @Override
    protected void loadData() {
        setTitle("个人信息");
        mPresenter.getUserInfo();

    }

    /**
     * Must run only after userDataBean is set, because every handler here dereferences it.
     */
    @SuppressLint("CheckResult")
    private void initListener() {
        bindView(R.id.gander_title, v -> {
            new CommonTakeDialog(getActivity())
                    .setTopButton("男")
                    .setBottomButton("女")
                    .setTopButtOnClick(v1 -> {
                        // The top button maps to "MALE" and the bottom to "FEMALE"; the gender
                        // label is not touched here and waits for setGenderSuccess.
                        userDataBean.gender = "MALE";
                        mPresenter.updateUserInfo(userDataBean);
                    })
                    .setBottomButtOnClick(v12 -> {
                        userDataBean.gender = "FEMALE";
                        mPresenter.updateUserInfo(userDataBean);
                    })
                    .showPopupWindow();
        });

        bindView(R.id.avatar_title, v -> {
            CommonTakeDialog dialog = new CommonTakeDialog(getActivity());
            // The crop style is built on each tap and handed to whichever subscriber the user
            // picks, so gallery and camera crops look the same.
            PictureCropParameterStyle mCropParameterStyle = new PictureCropParameterStyle();
            mCropParameterStyle.isChangeStatusBarFontColor = true;
            mCropParameterStyle.cropTitleBarBackgroundColor = Res.color(R.color.white);
            mCropParameterStyle.cropStatusBarColorPrimaryDark = Res.color(R.color.white);
            mCropParameterStyle.cropTitleColor = Res.color(R.color.text_normal);
            mCropParameterStyle.cropNavBarColor = Res.color(R.color.white);
            dialog.setTopButton("从手机相册中选择")
                    .setBottomButton("拍照")
                    .setTopButtOnClick(v1 -> new RxPermissions(getActivity()).request(BASIC_PERMISSIONS)
                            .subscribeWith(new GalleryPermissionSubscriber(this, mCropParameterStyle)))
                    .setBottomButtOnClick(v1 -> new RxPermissions(getActivity()).request(BASIC_PERMISSIONS)
                            .subscribeWith(new CameraPermissionSubscriber(this, mCropParameterStyle)))
                    .showPopupWindow();
        });
        // Looked up once so the dialog can prefill it with whatever the label shows at tap time,
        // which may be the realname fallback.
        TextView nickname = bindView(R.id.nickname);
        bindView(R.id.nickname_title, v -> {
            EditDialog editDialog = new EditDialog(getActivity());
            editDialog.setContent("请填写新的昵称")
                    .setLeftButtonText("取消")
                    .setRightButtonText("保存")
                    .setEditText(nickname.getText().toString().trim(), "请输入昵称")
                    .setRightButtonOnClick(v1 -> {
                        // The dialog stays open on empty input, because dismiss is reached only in
                        // the else branch.
                        if (TextUtils.isEmpty(editDialog.getEditResult())) {
                            ToastUtils.show("昵称输入不能为空!");
                        } else {
                            userDataBean.nickname = editDialog.getEditResult();
                            mPresenter.updateUserInfo(userDataBean);
                            editDialog.dismiss();
                        }
                    }, false).showPopupWindow();
        });
    }

    @Override
    public void setGenderSuccess(String n) {
        bindText(R.id.gender, n);
    }

    @Override
    public void modifyNicknameSuccess(String name) {
        bindText(R.id.nickname, name);
    }

    @Override
    public void setUserInfo(UserDataBean data) {
        this.userDataBean = data;
        initListener();
        // An empty nickname falls back to realname, so a profile with no nickname and realname "A"
        // shows "A".
        bindText(R.id.nickname, TextUtils.isEmpty(data.nickname) ? data.realname : data.nickname);
        getViewHolder().loadImage(R.id.avatar, data.avatar, R.drawable.ic_default_avatar);
        if (!TextUtils.isEmpty(data.gender)) {
            // Any non-empty value other than "MALE" shows the second label, so "FEMALE" or an
            // unknown code both land there; empty or null shows the prompt instead.
            bindText(R.id.gender, data.gender.equals("MALE") ? "男" : "女");
        } else {
            bindText(R.id.gender, "请设置性别");
        }

    }

    @Override
    public void updateUserHeaderSuccess(String s_url) {
        userDataBean.avatar = s_url;
        mPresenter.updateUserInfo(userDataBean);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns another result code and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // result of the gallery / camera picker
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The gallery limits selection to one image, so only the first item is used;
                    // an empty list does nothing.
                    if (selectList != null && selectList.size() > 0) {
                        // Both pickers enable compression, which is why the compressed path is
                        // read here rather than the original path.
                        String s_url = selectList.get(0).getCompressPath();
                        mPresenter.uploadImgUrl(s_url);
                    }
                    break;
            }
        }
    }

    /**
     * Handles the RxPermissions result, which is true only when every requested permission was
     * granted; any denial shows a toast and opens nothing.
     */
    static class GalleryPermissionSubscriber extends TipRequestSubscriber<Boolean> {
        final UserInfoActivity activity;
        final PictureCropParameterStyle style;

        GalleryPermissionSubscriber(UserInfoActivity activity, PictureCropParameterStyle style) {
            this.activity = activity;
            this.style = style;
        }

        @Override
        protected void onSuccess(Boolean isGranted) {
            if (isGranted) {
                // Opens the gallery for a single cropped, compressed PNG with the in-picker camera
                // hidden; the result returns to onActivityResult under CHOOSE_REQUEST.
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
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else {
                ToastUtils.show("请先完成授权");
            }
        }
    }

    /**
     * Camera counterpart of the gallery subscriber. It uses the same crop style and request code
     * CHOOSE_REQUEST, so both results go through one branch of onActivityResult.
     */
    static class CameraPermissionSubscriber extends TipRequestSubscriber<Boolean> {
        final UserInfoActivity activity;
        final PictureCropParameterStyle style;

        CameraPermissionSubscriber(UserInfoActivity activity, PictureCropParameterStyle style) {
            this.activity = activity;
            this.style = style;
        }

        @Override
        protected void onSuccess(Boolean isGranted) {
            if (isGranted) {
                // Unlike the gallery call it sets no selection count or output format and uses a
                // different theme; the result code is the same.
                PictureSelector.create(activity.getActivity())
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .setPictureCropStyle(style)
                        .isEnableCrop(true)
                        .isZoomAnim(true)
                        .hideBottomControls(false)
                        .isCompress(true)
                        .isOpenClickSound(false)
                        .isPreviewEggs(true)
                        .minimumCompressSize(100)
                        .theme(R.style.picture_WeChat_style)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else {
                ToastUtils.show("请先完成授权");
            }
        }
    }
}
