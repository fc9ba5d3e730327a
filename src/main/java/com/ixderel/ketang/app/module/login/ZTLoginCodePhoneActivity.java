/*
 * First step of code login. The get-code button is enabled only while the phone field holds
 * exactly 11 characters; a tap asks the presenter for a code. On getCodeSuc, the screen opens
 * ZTLoginCodeActivity with the returned smsToken and the phone number. The static instance is set
 * in loadData and cleared in onDestroy, so ZTLoginCodeActivity can close this screen after a
 * successful login.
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
import com.ixderel.ketang.app.module.login.presenter.ZTLoginCodePhonePresenter;
import com.ixderel.ketang.app.module.login.presenter.ZTLoginCodePhoneViewer;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.yu.common.mvp.PresenterLifeCycle;

public class ZTLoginCodePhoneActivity extends BaseActivity implements ZTLoginCodePhoneViewer {

    private View view_status_bar;
    private ImageView img_back;
    private EditText edit_phone;
    private TextView text_get_code;
    /**
     * Read by ZTLoginCodeActivity.onLoginSuc, which finishes this screen when it is not null.
     */
    public static ZTLoginCodePhoneActivity instance;
    @PresenterLifeCycle
    private ZTLoginCodePhonePresenter mPresenter = new ZTLoginCodePhonePresenter(this);

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_forget_phone_zt);
    }

    @Override
    protected void loadData() {
        instance = this;
        view_status_bar = bindView(R.id.view_status_bar);
        edit_phone= bindView(R.id.edit_phone);
        text_get_code = bindView(R.id.text_get_code);
        img_back = bindView(R.id.img_back);
       img_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, not whether the characters are digits. For example,
                // 10 characters disable the button and grey it out, while 11 enable it with the
                // active background.
                if(!TextUtils.isEmpty(edit_phone.getText().toString())&&edit_phone.getText().toString().length()==11){
                    text_get_code.setEnabled(true);
                    text_get_code.setClickable(true);
                    text_get_code.setBackgroundResource(R.drawable.bg_login_btn_zt);
                }else{
                    text_get_code.setEnabled(false);
                    text_get_code.setClickable(false);
                    text_get_code.setBackgroundResource(R.drawable.bg_login_btn_gray_zt);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initStatusBar();
        bindView(R.id.text_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same 11-character rule is checked again on tap, so a request is sent only
                // for an 11-character input.
                if(!TextUtils.isEmpty(edit_phone.getText().toString())&&edit_phone.getText().toString().length()==11){
                    mPresenter.getCode(edit_phone.getText().toString());
                }
            }
        });
        bindView(R.id.img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initStatusBar(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                view_status_bar.getLayoutParams();
        params.height = ScreenUtils.getStatusHeight();
        view_status_bar.setLayoutParams(params);
    }

    @Override
    public void getCodeSuc(ZTLoginCodeBean loginForgetCodeBean) {
        // A null bean opens nothing. The phone extra is read from the field when the reply
        // arrives, not when the request was sent.
        if(loginForgetCodeBean!=null){
            startActivity(new Intent(this,ZTLoginCodeActivity.class)
                    .putExtra("smsToken",loginForgetCodeBean.data.smsToken)
                    .putExtra("phone",edit_phone.getText().toString()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here so ZTLoginCodeActivity's null check skips this screen once it is destroyed.
        instance=null;
    }
}
