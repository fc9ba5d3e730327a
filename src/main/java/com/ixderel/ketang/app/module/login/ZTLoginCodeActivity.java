/*
 * Second step of code login. It shows the phone number passed in the intent, starts a 60-second
 * resend countdown, and copies each typed character of edit_code into one of four single-character
 * boxes. Once the input is exactly four characters long, it calls goCodeLogin with the current
 * smsToken and phone. Resending asks the presenter for a new code and restarts the countdown, and
 * getCodeSuc replaces smsToken with the new one. On login success it finishes the earlier login
 * screens through their static instance fields and opens home.
 */
package com.ixderel.ketang.app.module.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.HomePageActivity;
import com.ixderel.ketang.app.module.home.bean.ZTLoginCodeBean;
import com.ixderel.ketang.app.module.login.presenter.ZTLoginCodePresenter;
import com.ixderel.ketang.app.module.login.presenter.ZTLoginCodeViewer;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.ixderel.ketang.app.utils.VerificationCodeUtils;
import com.yu.common.mvp.PresenterLifeCycle;

public class ZTLoginCodeActivity extends BaseActivity implements ZTLoginCodeViewer {

    private EditText edit_code;
    private TextView text1, text2, text3, text4, text_time, text_code, text_phone;
    @PresenterLifeCycle
    private ZTLoginCodePresenter mPresenter = new ZTLoginCodePresenter(this);
    private String phone;
    private String smsToken;
    private View view_status_bar;
    private ImageView img_back;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_forget_code_zt);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void loadData() {

        // Both extras are put by ZTLoginCodePhoneActivity; either is null if this screen is opened
        // without them.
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

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initStatusBar();
        text_phone.setText("已向 " + phone + " 发送验证码");
        // 开启验证码倒计时
        VerificationCodeUtils.getLoginCode(text_code, text_time, 60 * 1000L);

        // The listener is never removed, so it runs on every global layout pass rather than once,
        // and each pass makes edit_code focusable and requests focus again.
        edit_code.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                edit_code.setFocusable(true);
                edit_code.setFocusableInTouchMode(true);
                // 请求获得焦点
                edit_code.requestFocus();
            }
        });
        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Boxes past the new length are cleared first, then the loop rewrites the rest.
                // Example: "12" clears text3 and text4 and writes '1' and '2'; deleting back to
                // "1" clears text2 to text4 and rewrites text1.
                char[] cs = s.toString().toCharArray();
                if (cs.length == 0) {
                    text1.setText("");
                    text2.setText("");
                    text3.setText("");
                    text4.setText("");
                } else if (cs.length == 1) {
                    text2.setText("");
                    text3.setText("");
                    text4.setText("");
                } else if (cs.length == 2) {
                    text3.setText("");
                    text4.setText("");
                } else if (cs.length == 3) {
                    text4.setText("");
                }
                // Only indexes 0 to 3 have a box, so characters beyond the fourth are not shown.
                for (int i = 0; i < cs.length; i++) {
                    if (i == 0) {
                        text1.setText(cs[i] + "");
                    } else if (i == 1) {
                        text2.setText(cs[i] + "");
                    } else if (i == 2) {
                        text3.setText(cs[i] + "");
                    } else if (i == 3) {
                        text4.setText(cs[i] + "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login is sent each time the length becomes exactly 4; shorter or longer input
                // sends nothing.
                if (edit_code.getText().toString().length() == 4) {
                    mPresenter.goCodeLogin(smsToken, phone, edit_code.getText().toString());
                }
            }
        });
        bindView(R.id.text_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown restarts at once, before the presenter replies; the new token
                // arrives only through getCodeSuc.
                mPresenter.getLoginCode(phone);
                VerificationCodeUtils.getLoginCode(text_code, text_time, 60 * 1000L);
            }
        });
    }

    /**
     * Sizes the spacer view to the status bar height; the cast needs the spacer's parent to be a
     * LinearLayout.
     */
    private void initStatusBar() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                view_status_bar.getLayoutParams();
        params.height = ScreenUtils.getStatusHeight();
        view_status_bar.setLayoutParams(params);
    }

    @Override
    public void getCodeSuc(ZTLoginCodeBean bean) {
        // Later goCodeLogin calls read this field, so a code entered after a resend goes with the
        // newer token.
        smsToken = bean.data.smsToken;
    }

    @Override
    public void onLoginSuc() {
        // Closes the password login and phone entry screens through their static fields before
        // opening home, so back does not return to them; one already gone is skipped.
        if (ZTLoginActivity.instance != null) {
            ZTLoginActivity.instance.finish();
        }
        if (ZTLoginCodePhoneActivity.instance != null) {
            ZTLoginCodePhoneActivity.instance.finish();
        }
        startActivity(new Intent(this,HomePageActivity.class));
        finish();
    }
}
