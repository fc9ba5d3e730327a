/*
 * First step of the forgot-password flow: the user types a phone number, and the get-code button
 * is enabled only while the text is exactly 11 characters long. A click checks the same rule again
 * and asks the presenter to send a code. On success, getCodeSuc opens the code-entry step with the
 * returned SMS token and the typed number. A static instance reference lets the final step close
 * this screen once the password has been reset.
 */
package com.ixderel.ketang.app.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.ZTLoginCodeBean;
import com.ixderel.ketang.app.module.login.presenter.ZTLoginForgetPhonePresenter;
import com.ixderel.ketang.app.module.login.presenter.ZTLoginForgetPhoneViewer;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.yu.common.mvp.PresenterLifeCycle;

/**
 * 忘记密码，第一步输入手机号
 */
public class ZTLoginForgetPhoneActivity extends BaseActivity implements ZTLoginForgetPhoneViewer {

    private ImageView img_back;
    private EditText edit_phone;
    private TextView text_get_code;
    private View view_status_bar;
    /**
     * Kept only while this screen is alive, so ZTLoginForgetPwdActivity can finish it after a
     * successful reset.
     */
    public static ZTLoginForgetPhoneActivity instance;
    @PresenterLifeCycle
    private ZTLoginForgetPhonePresenter mPresenter = new ZTLoginForgetPhonePresenter(this);

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_forget_phone_zt);
    }

    @Override
    protected void loadData() {
        instance = this;
        view_status_bar = bindView(R.id.view_status_bar);
        edit_phone = bindView(R.id.edit_phone);
        text_get_code = bindView(R.id.text_get_code);
        img_back = bindView(R.id.img_back);
        img_back.setOnClickListener(view -> finish());
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Button state follows the length rule: ten or twelve characters grey it out and
                // stop clicks, while exactly eleven makes it active. The isEmpty test adds nothing
                // beyond the length check.
                if (!TextUtils.isEmpty(edit_phone.getText().toString()) && edit_phone.getText().toString().length() == 11) {
                    text_get_code.setEnabled(true);
                    text_get_code.setClickable(true);
                    text_get_code.setBackgroundResource(R.drawable.bg_login_btn_zt);
                } else {
                    text_get_code.setEnabled(false);
                    text_get_code.setClickable(false);
                    text_get_code.setBackgroundResource(R.drawable.bg_login_btn_gray_zt);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        initStatusBar();
        // The same 11-character check is repeated here, so a click can only send a request for a
        // number of that length, whatever the button's enabled state.
        bindView(R.id.text_get_code, view -> {
            if (!TextUtils.isEmpty(edit_phone.getText().toString()) && edit_phone.getText().toString().length() == 11) {
                mPresenter.getCode(edit_phone.getText().toString());
            }
        });
        bindView(R.id.img_back, view -> finish());
    }

    private void initStatusBar() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusHeight();
        view_status_bar.setLayoutParams(layoutParams);
    }

    @Override
    public void getCodeSuc(ZTLoginCodeBean beanCode) {
        // A null result opens nothing, so the user stays on this step. Otherwise the token from
        // the response and the number currently in the field go to the next step.
        if (beanCode != null) {
            startActivity(new Intent(ZTLoginForgetPhoneActivity.this, ZTLoginForgetCodeActivity.class).putExtra("smsToken", beanCode.data.smsToken).
                    putExtra("phone", edit_phone.getText().toString()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the final step does not finish or hold on to a destroyed instance.
        instance = null;
    }
}
