/*
 * Password login screen. It collects a phone number and password, checks that both are filled and
 * that the agreement box is ticked, and then hands them to the presenter. The presenter's success
 * callback, onLoginSuc, opens home and closes this screen. Other taps open the code-login and
 * forgot-password flows, open the scan screen after a permission check, or open one of two
 * agreement pages in a web view. The isAgree flag is shared by the checkbox toggle, the login
 * button and the keyboard Done action. The static instance lets ZTLoginCodeActivity finish this
 * screen after a code login.
 */
package com.ixderel.ketang.app.module.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.HomePageActivity;
import com.ixderel.ketang.app.module.login.presenter.ZTLoginPresenter;
import com.ixderel.ketang.app.module.login.presenter.ZTLoginViewer;
import com.ixderel.ketang.app.module.web.WebViewActivity;
import com.ixderel.ketang.app.utils.SpanUtils;
import com.ixderel.ketang.app.utils.permissions.MorePermissionsCallBack;
import com.ixderel.ketang.app.utils.permissions.PermissionManager;
import com.tbruyelle.rxpermissions2.Permission;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.toast.ToastUtils;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ZTLoginActivity extends BaseActivity implements ZTLoginViewer, TextView.OnEditorActionListener {

    /**
     * Starts true, so login is allowed until the checkbox is tapped once; the img_xieyi handler
     * flips it and swaps the drawable to match.
     */
    private boolean isAgree = true;
    private ImageView img_xieyi;
    private EditText edit_phone, edit_pwd;
    private TextView text_phone_error, text_pwd_error,text_xieyi;
    @PresenterLifeCycle
    private ZTLoginPresenter mPresenter = new ZTLoginPresenter(this);

    /**
     * Set in loadData and cleared in onDestroy, so it is null before loadData runs and after
     * destruction; ZTLoginCodeActivity checks it for null before calling finish on it.
     */
    public static ZTLoginActivity instance;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_zt);
    }

    @Override
    protected void loadData() {
        instance = this;
        text_xieyi = bindView(R.id.text_xieyi);
        edit_phone = bindView(R.id.edit_phone);
        edit_pwd = bindView(R.id.edit_pwd);
        text_pwd_error = bindView(R.id.text_pwd_error);
        text_phone_error = bindView(R.id.text_phone_error);
        img_xieyi = bindView(R.id.img_xieyi);
        // Done on the password keyboard goes through onEditorAction, which repeats the same
        // agreement and empty-field checks as the login button.
        edit_pwd.setOnEditorActionListener(this);
        bindView(R.id.text_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is checked first; when it is unticked only a toast appears, and no
                // error label changes and no login is sent.
                if (isAgree) {
                    // Both fields only need to be non-empty, and no format is checked here; after
                    // sending, both error labels become INVISIBLE, which keeps their layout space.
                    if (!TextUtils.isEmpty(edit_phone.getText().toString()) && !TextUtils.isEmpty(edit_pwd.getText().toString())) {
                        mPresenter.goLogin(edit_phone.getText().toString(), edit_pwd.getText().toString());
                        text_phone_error.setVisibility(View.INVISIBLE);
                        text_pwd_error.setVisibility(View.INVISIBLE);
                    } else {
                        // Each empty field shows its own error on its own, so both can appear at
                        // once; a label shown earlier stays visible for a field that is now filled
                        // until a full login attempt hides it.
                        if (TextUtils.isEmpty(edit_phone.getText().toString())) {
                            text_phone_error.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(edit_pwd.getText().toString())) {
                            text_pwd_error.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastUtils.show("请勾选同意《示例学院服务与隐私协议》");
                }
            }
        });
        bindView(R.id.text_code_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ZTLoginActivity.this, ZTLoginCodePhoneActivity.class));
            }
        });
        bindView(R.id.text_forget_pwd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ZTLoginActivity.this, ZTLoginForgetPhoneActivity.class));
            }
        });

        bindView(R.id.ll_saoyisao, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionManager.getInstance(ZTLoginActivity.this).checkMorePermission(new MorePermissionsCallBack() {
                    @Override
                    protected void permissionGranted(Permission fastPermission) {
                        // The callback receives one Permission at a time; only a CAMERA grant
                        // starts the scan screen with request code 1, so a storage grant alone
                        // does nothing and rejections are ignored.
                        if (Manifest.permission.CAMERA.equals(fastPermission.name)) {
                            startActivityForResult(new Intent(ZTLoginActivity.this, ZTScanActivity.class),1);
                        }
                    }

                    @Override
                    protected void permissionRejected(Permission fastPermission) {
                    }

                    @Override
                    protected void permissionShouldShowRequestPermissionRationale(Permission fastPermission) {
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        });


        // Each tap flips isAgree and sets the matching checked or unchecked drawable, keeping the
        // image in step with the flag.
        bindView(R.id.img_xieyi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree) {
                    isAgree = false;
                    img_xieyi.setImageResource(R.drawable.bg_xieyi_unchoosez_zt);
                } else {
                    isAgree = true;
                    img_xieyi.setImageResource(R.drawable.ic_xieyi_chooose_zt);
                }
            }
        });
        // Builds the agreement line from five pieces styled at 13 dp; only the two gold pieces
        // carry MyClickText, type 1 for the service terms and type 2 for the privacy page.
        text_xieyi.setText(new SpanUtils().append("登录即同意《示例学院")
                .setForegroundColor(Color.parseColor("#999999")).setFontSize(13,true)
                .append("服务").setForegroundColor(Color.parseColor("#BCA16B")).setFontSize(13,true).setClickSpan(new MyClickText(1))
                .append("与").setForegroundColor(Color.parseColor("#999999")).setFontSize(13,true)
                .append("隐私协议").setForegroundColor(Color.parseColor("#BCA16B")).setFontSize(13,true).setClickSpan(new MyClickText(2))
                .append("》").setForegroundColor(Color.parseColor("#999999")).setFontSize(13,true)
                .create());
       // Without LinkMovementMethod the ClickableSpans would still draw but would not receive
       // taps.
       text_xieyi.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Returns false in every case, including after a login attempt, so the keyboard's default
     * handling of the action still runs.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (isAgree) {
                if (!TextUtils.isEmpty(edit_phone.getText().toString()) && !TextUtils.isEmpty(edit_pwd.getText().toString())) {
                    mPresenter.goLogin(edit_phone.getText().toString(), edit_pwd.getText().toString());
                    text_phone_error.setVisibility(View.INVISIBLE);
                    text_pwd_error.setVisibility(View.INVISIBLE);
                } else {
                    if (TextUtils.isEmpty(edit_phone.getText().toString())) {
                        text_phone_error.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(edit_pwd.getText().toString())) {
                        text_pwd_error.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ToastUtils.show("请勾选同意《示例学院服务与隐私协议》");
            }
        }
        return false;
    }

    /**
     * Called by the presenter after a password login succeeds; finish removes this screen so back
     * from home does not return to it.
     */
    @Override
    public void onLoginSuc() {
        startActivity(new Intent(this, HomePageActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is compared, so a result of 1 from any activity started for a result
        // opens home and closes this screen, whatever the requestCode.
        if(resultCode==1){
            startActivity(new Intent(this, HomePageActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance=null;
    }


    //服务条款协议
    private class MyClickText extends ClickableSpan {
        /**
         * Selects the page: 1 opens the service agreement, and any other value opens the privacy
         * agreement.
         */
        private int type;

        public MyClickText(int type) {
            this.type = type;
        }

        @Override
        public void updateDrawState(@NotNull TextPaint ds) {
            // After the default link styling is applied, the colour is forced to the same gold as
            // the span's text and the underline is kept on.
            super.updateDrawState(Objects.requireNonNull(ds));
            ds.setColor(Color.parseColor("#BCA16B"));
            ds.setUnderlineText(true);
        }
        @SuppressLint("CheckResult")
        @Override
        public void onClick(@NonNull View widget) {
            //点击事件处理
            if (type == 1) {
                // The early return stops type 1 from also opening the privacy page; both pages
                // open in WebViewActivity with an empty first string argument.
                getLaunchHelper().startActivity(WebViewActivity.callIntent(getActivity(), "", "http://agreement.example/service_agreement.html"));
                return;
            }
            getLaunchHelper().startActivity(WebViewActivity.callIntent(getActivity(), "", "http://agreement.example/privacy_agreement.html"));
        }
    }
}
