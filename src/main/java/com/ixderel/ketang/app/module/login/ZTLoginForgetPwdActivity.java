/*
 * Final step of the forgot-password flow: the user enters a new password twice and submits it with
 * the phone number, SMS code and token passed in from the earlier steps. The complete button stays
 * disabled until both fields have text, and a click then checks length, that both entries match,
 * and the pattern, stopping at the first failure with a toast. On success it finishes the phone
 * step and the code step through their static instance references, then finishes itself, which
 * ends the whole flow.
 */
package com.ixderel.ketang.app.module.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.login.presenter.ZTLoginForgetPwdPresenter;
import com.ixderel.ketang.app.module.login.presenter.ZTLoginForgetPwdViewer;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.toast.ToastUtils;

import java.util.regex.Pattern;

/**
 * 忘记密码，第三步重设新密码
 */
public class ZTLoginForgetPwdActivity extends BaseActivity implements ZTLoginForgetPwdViewer {

    private EditText edit_pwd1, edit_pwd2;
    private TextView text_complete;
    private String phone;
    private String smsToken;
    private String code;
    /**
     * Accepts 6 to 50 ASCII letters and digits, and the two lookaheads reject text made only of
     * digits or only of letters. For example, "abc123" passes, while "123456" and "abcdef" fail,
     * and "abc12!" fails because '!' is not allowed.
     */
    String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,50}$";
    @PresenterLifeCycle
    private ZTLoginForgetPwdPresenter mPresenter = new ZTLoginForgetPwdPresenter(this);

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_forget_input_pwd_zt);
    }

    @Override
    protected void loadData() {
        phone = getIntent().getStringExtra("phone");
        smsToken = getIntent().getStringExtra("smsToken");
        code = getIntent().getStringExtra("code");
        edit_pwd1 = bindView(R.id.edit_pwd1);
        edit_pwd2 = bindView(R.id.edit_pwd2);
        text_complete = bindView(R.id.text_complete);
        // The two watchers share one rule: the button is active only while both fields contain
        // text, whichever field changed.
        edit_pwd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(edit_pwd1.getText().toString()) && !TextUtils.isEmpty(edit_pwd2.getText().toString())) {
                    text_complete.setEnabled(true);
                    text_complete.setClickable(true);
                    text_complete.setBackgroundResource(R.drawable.bg_login_btn_zt);
                } else {
                    text_complete.setEnabled(false);
                    text_complete.setClickable(false);
                    text_complete.setBackgroundResource(R.drawable.bg_login_btn_gray_zt);
                }
            }
        });
        edit_pwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(edit_pwd1.getText().toString()) && !TextUtils.isEmpty(edit_pwd2.getText().toString())) {
                    text_complete.setEnabled(true);
                    text_complete.setClickable(true);
                    text_complete.setBackgroundResource(R.drawable.bg_login_btn_zt);
                } else {
                    text_complete.setEnabled(false);
                    text_complete.setClickable(false);
                    text_complete.setBackgroundResource(R.drawable.bg_login_btn_gray_zt);
                }
            }
        });
        // Checks run in a fixed order. For example, with "abc12" in both fields the length check
        // stops at five characters before equality or the pattern are tested. The empty branch is
        // only reached if a click gets through while a field is empty.
        text_complete.setOnClickListener(view -> {
            if(!TextUtils.isEmpty(edit_pwd1.getText().toString())&&!TextUtils.isEmpty(edit_pwd2.getText().toString())){
                if(edit_pwd1.getText().toString().length()<6||edit_pwd2.getText().toString().length()<6){
                    ToastUtils.show("填写密码必须大于6位");
                    return;
                }
                if(!edit_pwd1.getText().toString().equals(edit_pwd2.getText().toString())){
                    ToastUtils.show("两次密码输入不一致");
                    return;
                }
                if (!Pattern.matches(regex,edit_pwd1.getText().toString())) {
                    ToastUtils.show("密码过于简单，密码必须由数字和字母组成");
                    return;
                }
                // The request sends phone, code, token and the new password. The screens are
                // closed only when the presenter reports success through changePwdSuc.
                mPresenter.goChangePwd(phone,code,smsToken,edit_pwd1.getText().toString());
            }else{
                ToastUtils.show("填写密码不能为空");
            }
        });
        // The watchers only run after an edit, so the button has to start out disabled here to
        // match the empty fields.
        text_complete.setClickable(false);
        text_complete.setEnabled(false);

    }

    @Override
    public void changePwdSuc() {
        // earlier steps may already be gone, e.g. after the process was recreated
        if (ZTLoginForgetPhoneActivity.instance != null) {
            ZTLoginForgetPhoneActivity.instance.finish();
        }
        if (ZTLoginForgetCodeActivity.instance != null) {
            ZTLoginForgetCodeActivity.instance.finish();
        }
        // Finishing itself last, after the earlier steps, leaves no step of the reset flow on the
        // back stack.
        finish();
    }
}
