package com.ixderel.ketang.app.module.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.dialog.CommonTakeDialog;
import com.ixderel.ketang.app.module.home.bean.ZTMessageBean;
import com.ixderel.ketang.app.module.home.bean.ZTUserinfo;
import com.ixderel.ketang.app.module.home.presenter.ZTMeFragmentPresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTMeFragmentViewer;
import com.ixderel.ketang.app.subscriber.TipRequestSubscriber;
import com.ixderel.ketang.app.utils.GlideEngine;
import com.ixderel.ketang.app.view.bean.ShowHomeMessageEvent;
import com.ixderel.ketang.app.view.bean.ShowMessageEvent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.toast.ToastUtils;
import com.yu.common.ui.Res;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile screen: shows the user's avatar and nickname, lets the avatar be replaced from the
 * gallery or the camera, and keeps an unread-message badge in step with other screens through
 * EventBus.
 */
public class ZTMeFragment extends BaseFragment implements ZTMeFragmentViewer {

    private ImageView img_src;
    private LinearLayout ll_setting;
    @PresenterLifeCycle
    private ZTMeFragmentPresenter mPresenter = new ZTMeFragmentPresenter(this);
    /**
     * Unread count from the latest message list; it is reset at the start of every fetch.
     */
    private int msgNum=0;
    /**
     * Both the gallery and the camera picker open only when every one of these is granted.
     */
    private static final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    @SuppressLint("CheckResult")
    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        img_src = bindView(R.id.img_src);
        ll_setting = bindView(R.id.ll_setting);
        // setView can run again for the same fragment after its view is destroyed, and EventBus
        // throws if an object registers twice, so registration is guarded. It is undone in
        // onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),ZTSettingActivity.class));
            }
        });


        bindView(R.id.img_src, v -> {
            final CommonTakeDialog commonTakeDialog = new CommonTakeDialog(getActivity());
            // One crop style is shared by the gallery and camera paths, so both cropping screens
            // look the same.
            final PictureCropParameterStyle mCropParameterStyle = new PictureCropParameterStyle();
            mCropParameterStyle.isChangeStatusBarFontColor = true;
            mCropParameterStyle.cropTitleBarBackgroundColor = Res.color(R.color.white);
            mCropParameterStyle.cropStatusBarColorPrimaryDark = Res.color(R.color.white);
            mCropParameterStyle.cropTitleColor = Res.color(R.color.text_normal);
            mCropParameterStyle.cropNavBarColor = Res.color(R.color.white);
            commonTakeDialog.setTopButton("从手机相册中选择").
                    setBottomButton("拍照").
                    setTopButtOnClick(dialog -> new RxPermissions(getActivity())
                            .request(BASIC_PERMISSIONS)
                            .subscribeWith(new TipRequestSubscriber<Boolean>() {
                                @Override
                                protected void onSuccess(Boolean granted) {
                                    // RxPermissions emits true only when all of BASIC_PERMISSIONS
                                    // are granted; any denial shows the toast instead.
                                    if (granted) {
                                        // The request code CHOOSE_REQUEST must match the check in
                                        // onActivityResult, or the picked image is never uploaded.
                                        PictureSelector.create(ZTMeFragment.this)
                                                .openGallery(PictureMimeType.ofImage())
                                                .theme(R.style.PictureSelector)
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .maxSelectNum(1)
                                                .imageSpanCount(4)
                                                .isPreviewImage(true)
                                                .isCamera(false)
                                                .setPictureCropStyle(mCropParameterStyle)
                                                .imageFormat(".png")
                                                .isZoomAnim(true)
                                                .isEnableCrop(true)
                                                .isCompress(true)
                                                .circleDimmedLayer(true)
                                                .hideBottomControls(false)
                                                .isOpenClickSound(false)
                                                .isPreviewEggs(true)
                                                .minimumCompressSize(100)
                                                .forResult(PictureConfig.CHOOSE_REQUEST);
                                    } else {
                                        ToastUtils.show("请先完成授权");
                                    }
                                }
                            }))
                    .setBottomButtOnClick(dialog ->
                            new RxPermissions(getActivity())
                                    .request(BASIC_PERMISSIONS)
                                    .subscribeWith(new TipRequestSubscriber<Boolean>() {
                                        @Override
                                        protected void onSuccess(Boolean granted) {
                                            if (granted) {
                                                //camera
                                                PictureSelector.create(ZTMeFragment.this)
                                                        .openCamera(PictureMimeType.ofImage())
                                                        .imageEngine(GlideEngine.createGlideEngine())
                                                        .setPictureCropStyle(mCropParameterStyle)
                                                        .isEnableCrop(true)
                                                        .isZoomAnim(true)
                                                        .hideBottomControls(false)
                                                        .isCompress(true)
                                                        .isOpenClickSound(false)
                                                        .circleDimmedLayer(true)
                                                        .isPreviewEggs(true)
                                                        .minimumCompressSize(100)
                                                        .theme(R.style.picture_WeChat_style)
                                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                                            } else {
                                                ToastUtils.show("请先完成授权");
                                            }
                                        }
                                    }))
                    .showPopupWindow();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (null != selectList && selectList.size() > 0) {
                // Only the first item is used, and it is read as the compressed path because both
                // pickers enable compression.
                String path = selectList.get(0).getCompressPath();
                mPresenter.uploadImgUrl(new File(path));
            }
        }
    }

    @Override
    protected void loadData() {
        bindView(R.id.rl_message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),ZTMessageActivity.class));
            }
        });
        bindView(R.id.ll_study, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ZTStudyRecordActivity.class));
            }
        });
        bindView(R.id.ll_about, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ZTConnectUsActivity.class));
            }
        });
        bindView(R.id.ll_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ZTDownloadActivity.class));
            }
        });
        // User info is fetched first. setUserInfo then requests the message list, so each
        // user-info refresh also refreshes the badge.
        mPresenter.getUserInfo();

    }

    @Override
    public void setUserInfo(ZTUserinfo userBean) {
        ImageLoader.getInstance().displayImage(img_src, userBean.getData().getUser().getLargeAvatar());
        bindText(R.id.text_name, userBean.getData().getUser().getNickname());
        // The token returned with the user info replaces the stored app token before any further
        // request.
        UserProfile.getInstance().setAppToken(userBean.getData().getToken());
        mPresenter.getMessageList();
    }

    /**
     * ZTMessageActivity posts this after marking a message read. Refetching the user info leads to
     * a recount of the badge. Nothing happens while no user token is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageShowEvent(ShowMessageEvent event) {
        if (!TextUtils.isEmpty(UserProfile.getInstance().getAppUserToken())) {
            mPresenter.getUserInfo();
        }
    }

    @Override
    public void getMessageListSuc(ZTMessageBean bean) {
        // The count is reset first so that repeated fetches do not add up.
        msgNum=0;
        // An empty or missing list hides the badge and still posts a count of 0, so listeners
        // clear their own badges too.
        if(bean==null||bean.data==null||bean.data.size()==0){
            bindView(R.id.tv_msg_num,false);
            ShowHomeMessageEvent event= new ShowHomeMessageEvent();
            event.num=0;
            EventBus.getDefault().post(event);
            return;
        }
        for(int i=0;i<bean.data.size();i++){
            // Only the exact string "0" counts as unread; null or any other value counts as read.
            if("0".equals(bean.data.get(i).isRead)){
                msgNum++;
            }
        }
        bindView(R.id.tv_msg_num,true);
        // The badge text is capped. With 150 unread it shows "99+", but the posted event still
        // carries 150.
        if(msgNum>99){
            bindText(R.id.tv_msg_num,"99+");
        }else {
            // The badge is hidden when every message is read, even though it was made visible
            // above.
            if(msgNum==0){
                bindView(R.id.tv_msg_num,false);
            }else {
                bindView(R.id.tv_msg_num,true);
                bindText(R.id.tv_msg_num,msgNum+"");
            }
        }
        ShowHomeMessageEvent event= new ShowHomeMessageEvent();
        event.num=msgNum;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void uploadImgUrlSuc(String url) {
        // The returned string is shown directly as the new avatar image.
        ImageLoader.getInstance().displayImage(img_src, url);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_me_zt;
    }

    @Override
    public void onDestroyView() {
        // Matches the guarded registration in setView, so the fragment gets no events while it has
        // no view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
