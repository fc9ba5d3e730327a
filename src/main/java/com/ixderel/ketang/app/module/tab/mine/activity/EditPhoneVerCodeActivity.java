/*
 * Collects a six-character verification code for a phone number passed in through start and
 * mirrors it into six display boxes. The real input lives in one EditText. Each text change
 * repaints the boxes, and once a sixth character is present it asks EditPhonePresenter to change
 * the mobile. A 60-step RxCountDown starts when the screen opens and again whenever the presenter
 * reports sendMsgSuccess, and it drives the label and enabled state of the resend button.
 */
package com.ixderel.ketang.app.module.tab.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseBarActivity;
import com.ixderel.ketang.app.dialog.CommonButtonDialog;
import com.ixderel.ketang.app.module.tab.mine.presenter.EditPhonePresenter;
import com.ixderel.ketang.app.module.tab.mine.presenter.EditPhoneVerViewer;
import com.yu.common.countdown.RxCountDown;
import com.yu.common.countdown.RxCountDownAdapter;
import com.yu.common.mvp.PresenterLifeCycle;

public class EditPhoneVerCodeActivity extends BaseBarActivity implements EditPhoneVerViewer {
    private static final String MOBILE_EXTRA = "mobile_extra";
    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.edit_phone_ver_code_activity_layout);
        mNumber1 = bindView(R.id.one);
        mNumber2 = bindView(R.id.two);
        mNumber3 = bindView(R.id.three);
        mNumber4 = bindView(R.id.four);
        mNumber5 = bindView(R.id.five);
        mNumber6 = bindView(R.id.six);
        verCodeEdit =  bindView(R.id.ver_code);
    }
    @PresenterLifeCycle
    private EditPhonePresenter mPresenter = new EditPhonePresenter(this);
    public static Intent start(Context context, String mobile) {
        Intent intent = new Intent(context, EditPhoneVerCodeActivity.class);
        intent.putExtra(MOBILE_EXTRA, mobile);
        return intent;
    }

    @Override
    protected void loadData() {
        setTitle("填写验证码");
        TextView getCode =  bindView(R.id.get_ver_code);
        // No send request is made here; opening the screen only shows the hint and starts the
        // countdown.
        startCountDown(getIntent().getStringExtra(MOBILE_EXTRA),getCode);
        // Resend clears every box and the input first; clearing the input also fires the watcher's
        // empty branch. The countdown restarts only when sendMsgSuccess comes back.
        bindView(R.id.get_ver_code, v -> {
            mNumber1.setText("");
            mNumber2.setText("");
            mNumber3.setText("");
            mNumber4.setText("");
            mNumber5.setText("");
            mNumber6.setText("");
            verCodeEdit.setText("");
            mPresenter.getVerCode(getIntent().getStringExtra(MOBILE_EXTRA));
        });
        // The dialog's confirm button opens the dialer with the number prefilled rather than
        // placing the call.
        bindView(R.id.get_services, v -> {
            new CommonButtonDialog(getActivity())
                    .setContent("请致电客服：" + "13800000000")
                    .setRightButtonText("立即拨打")
                    .setLeftButtonText("取消")
                    .setRightButtonOnClick(view -> {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "13800000000"));
                        startActivity(intent);
                    }).showPopupWindow();
        });
        verCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length()>0){
                    String code = s.toString();
                    // Walks the code from index 0, writing box i and blanking every later box, so
                    // after the loop the boxes match the code and the rest are empty; for example,
                    // "123" fills boxes 1 to 3 and clears 4 to 6. Characters past the sixth match
                    // no branch.
                    for (int index = 0; index < code.length(); index++) {
                        if (index == 0){
                            mNumber1.setText(code.substring(0 , 1));
                            mNumber2.setText("");
                            mNumber3.setText("");
                            mNumber4.setText("");
                            mNumber5.setText("");
                            mNumber6.setText("");
                        }else if (index == 1){
                            mNumber2.setText(code.substring(1 , 2));
                            mNumber3.setText("");
                            mNumber4.setText("");
                            mNumber5.setText("");
                            mNumber6.setText("");
                        } else if (index == 2 ){
                            mNumber3.setText(code.substring(2 , 3));
                            mNumber4.setText("");
                            mNumber5.setText("");
                            mNumber6.setText("");
                        }else if (index == 3 ){
                            mNumber4.setText(code.substring(3 , 4));
                            mNumber5.setText("");
                            mNumber6.setText("");
                        }else if (index == 4 ){
                            mNumber5.setText(code.substring(4 , 5));
                            mNumber6.setText("");
                        }else if (index == 5 ){
                            // This runs on every text change that leaves at least six characters,
                            // so editing a full code calls modifyMobile again with the mobile
                            // first and the code second.
                            mNumber6.setText(code.substring(5 , 6));
                            // 验证码输入完毕，请求修改手机号
                            mPresenter.modifyMobile(getIntent().getStringExtra(MOBILE_EXTRA),verCodeEdit.getText().toString().trim());
                        }

                    }
                }else {
                    // Null or empty text clears all six boxes.
                    mNumber1.setText("");
                    mNumber2.setText("");
                    mNumber3.setText("");
                    mNumber4.setText("");
                    mNumber5.setText("");
                    mNumber6.setText("");


                }

            }
        });
    }
    private RxCountDown rxCountDown = null;
    /**
     * Updates the hint with the given number and replaces rxCountDown with a fresh 60-step
     * countdown.
     */
    private void startCountDown(String mobile, TextView getCode){
        bindText(R.id.mobile_hint,"已发送验证码至 " + mobile);
        rxCountDown = new RxCountDown();
        rxCountDown.start(60);
        rxCountDown.setCountDownTimeListener(new RxCountDownAdapter() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On error only the label is reset; the enabled state stays as the last tick left
                // it.
                getCode.setText("重新发送");
            }

            @Override
            public void onNext(Integer integer) {
                super.onNext(integer);
                getCode.setEnabled(false);
                // The label shows the tick value minus one: a tick of 60 shows (59), and a tick of
                // 1 shows the plain resend text.
                if (integer - 1 > 0){
                    getCode.setText("重新发送" + "(" + (integer - 1) + ")");
                }else {
                    getCode.setText("重新发送");
                }

            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Resend is re-enabled only here, because every tick disables it.
                getCode.setEnabled(true);
            }
        });
    }

    @Override
    public void sendMsgSuccess(String mobile) {
        // Looks the button up again because the one from loadData was a local variable.
        TextView getCode =  bindView(R.id.get_ver_code);
        startCountDown(mobile,getCode);
    }

    private TextView mNumber1;
    private TextView mNumber2;
    private TextView mNumber3;
    private TextView mNumber4;
    private TextView mNumber5;
    private TextView mNumber6;
    private EditText verCodeEdit;
}
