/*
 * Lets the user fill in avatar, nickname and gender, then submits them through
 * EditUserInfoPresenter. loadData puts the id from the intent into userDataBean, wires the
 * listeners and asks the presenter for the current profile, which arrives through setUserInfo.
 * Each edit writes into the shared userDataBean and then calls checkCommitParams, which enables
 * the commit view only when all three fields are non-empty. An avatar goes through a permission
 * request, the PictureSelector picker, onActivityResult and a presenter upload, and ends in
 * updateUserHeaderSuccess storing the returned url.
 */
package com.ixderel.ketang.app.module.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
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
import com.ixderel.ketang.app.module.login.presenter.EditUserInfoPresenter;
import com.ixderel.ketang.app.module.login.presenter.EditUserInfoViewer;
import com.ixderel.ketang.app.module.tab.mine.bean.UserDataBean;
import com.ixderel.ketang.app.subscriber.TipRequestSubscriber;
import com.ixderel.ketang.app.utils.GlideEngine;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.toast.ToastUtils;
import com.yu.common.ui.Res;

import java.util.List;

@SuppressLint("CheckResult")
public class EditUserInfoActivity extends BaseBarActivity implements EditUserInfoViewer {

    /**
     * Holds the edited values. setUserInfo swaps in the bean it receives, and the commit click
     * reads this field at click time, so it sends whichever instance is current.
     */
    private UserDataBean userDataBean = new UserDataBean();

    /**
     * Created during field initialisation with this view, so it exists before loadData calls
     * getUserInfo.
     */
    @PresenterLifeCycle
    private EditUserInfoPresenter mPresenter = new EditUserInfoPresenter(this);

    /**
     * Both avatar branches request these together. RxPermissions emits a single true only when
     * every one of them is granted.
     */
    private static final String[] BASIC_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    private static final String USER_ID = "USER_ID";
    private static final String ACTION = "ACTION";

    /**
     * Builds the launch intent. loadData reads the id back and uses -1 when it is absent. The
     * action string is read only when commit is clicked, and is then passed to updateUserInfo.
     */
    public static Intent start(Context context, long id, String action) {
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        intent.putExtra(USER_ID, id);
        intent.putExtra(ACTION, action);
        return intent;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.edit_user_info_activity_layout);
    }

    @Override
    protected void loadData() {
        setTitle("填写基本信息");
        // -1 marks a missing USER_ID extra.
        userDataBean.id = getIntent().getLongExtra(USER_ID, -1);
        initListener();
        mPresenter.getUserInfo();
    }

    private void initListener() {
        // Stores gender as "MALE" or "FEMALE" while the label shows the matching Chinese word;
        // setUserInfo maps it back the same way.
        bindView(R.id.gander, v -> {
            new CommonTakeDialog(getActivity())
                    .setTopButton("男")
                    .setBottomButton("女")
                    .setTopButtOnClick(button -> {
                        userDataBean.gender = "MALE";
                        bindText(R.id.gander, "男");
                        checkCommitParams();
                    })
                    .setBottomButtOnClick(button -> {
                        userDataBean.gender = "FEMALE";
                        bindText(R.id.gander, "女");
                        checkCommitParams();
                    })
                    .showPopupWindow();
        });

        EditText nickName = findViewById(R.id.edit_nickname);
        nickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The value is trimmed, so a nickname of only spaces counts as empty and keeps
                // commit disabled.
                userDataBean.nickname = s.toString().trim();
                checkCommitParams();
            }
        });

        // Both choices (album and camera) ask for storage and camera permissions first. Both send
        // the result back under request code PictureConfig.CHOOSE_REQUEST.
        bindView(R.id.avatar, v -> {
            CommonTakeDialog commonTakeDialog = new CommonTakeDialog(getActivity());
            // Both picker branches share this style, so the gallery and camera crop screens look
            // the same.
            PictureCropParameterStyle cropParameterStyle = new PictureCropParameterStyle();
            cropParameterStyle.isChangeStatusBarFontColor = true;
            cropParameterStyle.cropTitleBarBackgroundColor = Res.color(R.color.white);
            cropParameterStyle.cropStatusBarColorPrimaryDark = Res.color(R.color.white);
            cropParameterStyle.cropTitleColor = Res.color(R.color.text_normal);
            cropParameterStyle.cropNavBarColor = Res.color(R.color.white);
            commonTakeDialog.setTopButton("从手机相册中选择")
                    .setBottomButton("拍照")
                    .setTopButtOnClick(button -> {
                        new RxPermissions(getActivity()).request(BASIC_PERMISSIONS)
                                .subscribeWith(new TipRequestSubscriber<Boolean>() {
                                    @Override
                                    protected void onSuccess(Boolean granted) {
                                        if (granted) {
                                            // Picks one image only, cropped and compressed.
                                            // onActivityResult uploads getCompressPath, which
                                            // relies on isCompress(true) being set here.
                                            PictureSelector.create(getActivity())
                                                    .openGallery(PictureMimeType.ofImage())
                                                    .theme(R.style.PictureSelector)
                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                    .maxSelectNum(1)
                                                    .imageSpanCount(4)
                                                    .isPreviewImage(true)
                                                    .isCamera(false)
                                                    .setPictureCropStyle(cropParameterStyle)
                                                    .imageFormat(".png")
                                                    .isZoomAnim(true)
                                                    .isEnableCrop(true)
                                                    .isCompress(true)
                                                    .hideBottomControls(false)
                                                    .isOpenClickSound(false)
                                                    .isPreviewEggs(true)
                                                    .minimumCompressSize(100)
                                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                                        }else {
                                            // If any permission is denied, the flow ends here
                                            // without opening the picker.
                                            ToastUtils.show("请先完成授权");
                                        }
                                    }
                                });
                    })
                    .setBottomButtOnClick(button -> {
                                new RxPermissions(getActivity()).request(BASIC_PERMISSIONS)
                                        .subscribeWith(new TipRequestSubscriber<Boolean>() {
                                            @Override
                                            protected void onSuccess(Boolean granted) {
                                                if (granted) {
                                                    // Uses the same crop and compression settings as the
                                                    // gallery branch, so onActivityResult can treat both
                                                    // results alike.
                                                    PictureSelector.create(getActivity())
                                                            .openCamera(PictureMimeType.ofImage())
                                                            .imageEngine(GlideEngine.createGlideEngine())
                                                            .setPictureCropStyle(cropParameterStyle)
                                                            .isEnableCrop(true)
                                                            .isZoomAnim(true)
                                                            .hideBottomControls(false)
                                                            .isCompress(true)
                                                            .isOpenClickSound(false)
                                                            .isPreviewEggs(true)
                                                            .minimumCompressSize(100)
                                                            .theme(R.style.picture_WeChat_style)
                                                            .forResult(PictureConfig.CHOOSE_REQUEST);
                                                }else {
                                                    ToastUtils.show("请先完成授权");
                                                }
                                            }
                                        });
                            }
                    )
                    .showPopupWindow();
        });
    }

    /**
     * Example: avatar set, nickname "abc" and gender empty gives false, so the view is disabled.
     * The click listener is attached only once all three are filled. After that it stays attached,
     * and setEnabled(false) is what blocks clicks if a field is cleared again.
     */
    private void checkCommitParams() {
        boolean canCommit = !TextUtils.isEmpty(userDataBean.avatar)
                && !TextUtils.isEmpty(userDataBean.nickname)
                && !TextUtils.isEmpty(userDataBean.gender);
        TextView tv = findViewById(R.id.commit);
        tv.setEnabled(canCommit);
        if (canCommit) {
            tv.setOnClickListener(v -> {
                // ACTION is read from the intent at click time and is null if the intent was not
                // built by start.
                mPresenter.updateUserInfo(userDataBean, getIntent().getStringExtra(ACTION));
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PictureConfig.CHOOSE_REQUEST is the request code used for both the gallery and the
        // camera picker
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Uses only the first item, matching maxSelectNum(1) in the gallery branch; a null or
            // empty list uploads nothing.
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            if (medias != null && medias.size() > 0) {
                mPresenter.uploadImgUrl(medias.get(0).getCompressPath());
            }
        }
    }

    @Override
    public void updateUserHeaderSuccess(String url) {
        // Stores the url, shows it with the default avatar placeholder and rechecks commit, since
        // avatar is one of the three required fields.
        userDataBean.avatar = url;
        getViewHolder().loadImage(R.id.avatar, url, R.drawable.ic_default_avatar);
        checkCommitParams();
    }

    @Override
    public void setUserInfo(UserDataBean userInfo) {
        // The assignment must come before bindText. Setting the nickname text fires the
        // TextWatcher, which writes the trimmed nickname into whichever bean userDataBean holds at
        // that moment.
        userDataBean = userInfo;
        if (!TextUtils.isEmpty(userInfo.nickname)) {
            bindText(R.id.edit_nickname, userInfo.nickname);
            ((EditText) findViewById(R.id.edit_nickname)).setSelection(userInfo.nickname.length());
        }

        // Loaded without the emptiness check used for nickname and gender;
        // R.drawable.ic_default_avatar is passed as the fallback.
        getViewHolder().loadImage(R.id.avatar, userInfo.avatar, R.drawable.ic_default_avatar);

        if (!TextUtils.isEmpty(userInfo.gender)) {
            // Any value other than "MALE" shows 女.
            bindText(R.id.gander, userInfo.gender.equals("MALE")?"男":"女");
        }

        // Lets a profile that already has all three fields enable commit without further edits.
        checkCommitParams();
    }
}
