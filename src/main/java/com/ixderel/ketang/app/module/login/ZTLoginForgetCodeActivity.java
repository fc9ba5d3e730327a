/*
 * Second step of the forgot-password flow: shows which phone number the code was sent to, mirrors
 * up to four typed characters into four separate boxes, and opens the new-password step once
 * exactly four characters are entered. The phone number and SMS token arrive as intent extras from
 * the phone step. Resending the code replaces the token through the presenter callback, and the
 * phone, the latest token and the typed code are all passed on. A static instance reference lets
 * the password step close this screen after a successful reset.
 */
package com.ixderel.ketang.app.module.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.ixderel.ketang.app.module.login.presenter.ZTLoginForgetCodePresenter;
import com.ixderel.ketang.app.module.login.presenter.ZTLoginForgetCodeViewer;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.ixderel.ketang.app.utils.VerificationCodeUtils;
import com.yu.common.mvp.PresenterLifeCycle;

/**
 * 忘记密码，第二步输入验证码
 */
public class ZTLoginForgetCodeActivity extends BaseActivity implements ZTLoginForgetCodeViewer {

    /**
     * text1 to text4 each show one character of the code typed in the EditText, and text_code and
     * text_time are driven by the countdown helper.
     */
    private TextView text1, text2, text3, text4, text_phone, text_code, text_time;
    private EditText edit_code;
    private View view_status_bar;
    private ImageView img_back;
    private String phone;
    /**
     * Starts as the intent extra and is replaced when a resend succeeds, so the password step
     * always gets the most recent token.
     */
    private String smsToken;
    /**
     * Set in loadData and cleared in onDestroy, so ZTLoginForgetPwdActivity only ever finishes a
     * screen that has not been destroyed yet.
     */
    public static ZTLoginForgetCodeActivity instance;

    @PresenterLifeCycle
    private ZTLoginForgetCodePresenter mPresenter = new ZTLoginForgetCodePresenter(this);

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_forget_code_zt);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void loadData() {
        // Published before anything else so the password step can reach this screen as soon as it
        // is shown.
        instance = this;
        phone = getIntent().getStringExtra("phone");
        smsToken = getIntent().getStringExtra("smsToken");
        text_phone = bindView(R.id.text_phone);
        text1 = bindView(R.id.text1);
        text2 = bindView(R.id.text2);
        text3 = bindView(R.id.text3);
        text4 = bindView(R.id.text4);
        edit_code = bindView(R.id.edit_code);
        text_code = bindView(R.id.text_code);
        text_time = bindView(R.id.text_time);
        view_status_bar = bindView(R.id.view_status_bar);
        img_back = bindView(R.id.img_back);
        // Must run after view_status_bar is bound, because it casts and resizes that view's layout
        // params.
        initStatusBar();
        text_phone.setText("已向 " + phone + " 发送验证码");
        // Starts the 60000 ms (60 second) countdown at once, because the previous step has already
        // requested a code for this number.
        VerificationCodeUtils.getLoginCode(text_code, text_time, 60000);
        img_back = bindView(R.id.img_back);
        img_back.setOnClickListener(view -> finish());
        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // First clears the boxes past the current length, then fills from the start, so
                // deleting a character blanks its box. For input "12", text3 and text4 are
                // cleared, then text1 gets '1' and text2 gets '2'. Characters past index 3 are
                // ignored by the loop.
                char[] array = charSequence.toString().toCharArray();
                if (array.length == 0) {
                    text1.setText("");
                    text2.setText("");
                    text3.setText("");
                    text4.setText("");
                } else if (array.length == 1) {
                    text2.setText("");
                    text3.setText("");
                    text4.setText("");
                } else if (array.length == 2) {
                    text3.setText("");
                    text4.setText("");
                } else if (array.length == 3) {
                    text4.setText("");
                }
                for (int k = 0; k < array.length; k++) {
                    if (k == 0) {
                        text1.setText("" + array[k]);
                    } else if (k == 1) {
                        text2.setText("" + array[k]);
                    } else if (k == 2) {
                        text3.setText("" + array[k]);
                    } else if (k == 3) {
                        text4.setText("" + array[k]);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so the password step opens each time the text has exactly
                // four characters, and it carries the code with the phone and token.
                if(edit_code.getText().toString().length()==4){
                    startActivity(new Intent(ZTLoginForgetCodeActivity.this,ZTLoginForgetPwdActivity.class)
                    .putExtra("phone",phone).putExtra("smsToken",smsToken).putExtra("code",edit_code.getText().toString()));
                }
            }
        });
        // Pressing the code label requests a new SMS for the same phone and restarts the 60 second
        // countdown. The new token arrives later in getCodeSuc.
        bindView(R.id.text_code, view -> {
            mPresenter.getCode(phone);
            VerificationCodeUtils.getLoginCode(text_code, text_time, 60000);
        });
    }

    /**
     * Sets the spacer view's height to the status bar height so the content starts below it. The
     * view's parent must use LinearLayout params for this cast to work.
     */
    private void initStatusBar() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusHeight();
        view_status_bar.setLayoutParams(layoutParams);
    }

    @Override
    public void getCodeSuc(ZTLoginCodeBean beanCode) {
        // A null result leaves the earlier token in place.
        if (beanCode != null) {
            smsToken = beanCode.data.smsToken;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep a destroyed activity reachable.
        instance = null;
    }
}
