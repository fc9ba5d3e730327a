/*
 * Runs a two-step phone login screen. The next view asks LoginPresenter for a code for the typed
 * number. On sendMsgSuccess, the MotionLayout moves to its end state and a countdown relabels the
 * next view. Typing in the code field fills six digit boxes, and reaching six characters triggers
 * login; onLoginError resets the countdown and the code. The redirect getters hand the presenter
 * whatever LoginRedirectHelper stored through callRedirectOtherActionIntent.
 */
package com.ixderel.ketang.app.module.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.dialog.CommonButtonDialog;
import com.ixderel.ketang.app.module.login.presenter.LoginPresenter;
import com.ixderel.ketang.app.module.login.presenter.LoginViewer;
import com.ixderel.ketang.app.module.web.WebViewActivity;
import com.yu.common.countdown.RxCountDown;
import com.yu.common.countdown.RxCountDownAdapter;
import com.yu.common.login.LoginRedirectHelper;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

public class LoginActivity extends BaseActivity implements LoginViewer {

    private EditText phoneNumber;
    private TextView nextBtn;
    private MotionLayout motionLayout;
    private TextView mNumber6;
    private TextView mNumber5;
    private TextView mNumber4;
    private TextView mNumber3;
    private TextView mNumber2;
    private TextView mNumber1;
    private EditText verCodeEdit;
    /**
     * Passed to getVerCode with each request. onLoginError replaces it with a fresh instance, so
     * later requests use the new one.
     */
    private RxCountDown rxCountDown = new RxCountDown();

    /**
     * Static and public, so other classes can read it; it is true from setView until the first
     * onPause.
     */
    public static boolean pFlag;

    @PresenterLifeCycle
    private LoginPresenter mPresenter = new LoginPresenter(this);

    /**
     * Stores the extra bundle and the redirect action in the returned intent through
     * LoginRedirectHelper. The three getters below read them back through the same helper.
     */
    public static Intent callRedirectOtherActionIntent(Context context, String redirectOtherAction, Bundle bundle) {
        return LoginRedirectHelper.setRedirectData(context, LoginActivity.class, bundle, "", redirectOtherAction);
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        pFlag = true;
        setContentView(R.layout.activity_login_view);
    }

    private void initView() {
        StatusBarFontColorUtil.statusBarDarkMode(this);
        TextView textView = bindView(R.id.argument);
        SpannableString spannableString = new SpannableString("日语研学堂用户隐私协议");
        // End index 11 is the label's full length, so the whole text is underlined.
        spannableString.setSpan(new UnderlineSpan(), 0, 11, 0);
        textView.setText(spannableString);
        phoneNumber = bindView(R.id.phone_number);
        motionLayout = bindView(R.id.activity_motion);
        mNumber1 = bindView(R.id.one);
        mNumber2 = bindView(R.id.two);
        mNumber3 = bindView(R.id.three);
        mNumber4 = bindView(R.id.four);
        mNumber5 = bindView(R.id.five);
        mNumber6 = bindView(R.id.six);
        verCodeEdit = bindView(R.id.ver_code);
        initListener();
    }

    private void initListener() {
        // Tapping the field moves the cursor to the end, so typed digits go after the existing
        // ones.
        verCodeEdit.setOnClickListener(v -> {
            String s = verCodeEdit.getText().toString();
            if (!TextUtils.isEmpty(s) && s.length() > 0) {
                verCodeEdit.setSelection(s.length());
            }
        });
        nextBtn = bindView(R.id.next, v -> {
            // Clears any earlier error text before a new request.
            bindText(R.id.error, "");
            mPresenter.getVerCode(phoneNumber.getText().toString().trim(), rxCountDown, verCodeEdit);
        });

        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only at exactly 11 characters; 10 or 12 both disable it.
                nextBtn.setEnabled(!(TextUtils.isEmpty(s) || s.length() != 11));
            }
        });

        // spreads the typed code over the six digit boxes and logs in on the sixth digit
        verCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each pass sets box i and clears every box after it, so the boxes mirror the
                // code. For example, "123" fills boxes 1 to 3 and leaves 4 to 6 empty, and
                // deleting back to "12" clears box 3.
                if (s != null && s.length() > 0) {
                    String code = s.toString();
                    for (int i = 0; i < code.length(); i++) {
                        if (i == 0) {
                            mNumber1.setText(code.substring(0, 1));
                            mNumber2.setText("");
                            mNumber3.setText("");
                            mNumber4.setText("");
                            mNumber5.setText("");
                            mNumber6.setText("");
                        } else if (i == 1) {
                            mNumber2.setText(code.substring(1, 2));
                            mNumber3.setText("");
                            mNumber4.setText("");
                            mNumber5.setText("");
                            mNumber6.setText("");
                        } else if (i == 2) {
                            mNumber3.setText(code.substring(2, 3));
                            mNumber4.setText("");
                            mNumber5.setText("");
                            mNumber6.setText("");

                        } else if (i == 3) {
                            mNumber4.setText(code.substring(3, 4));
                            mNumber5.setText("");
                            mNumber6.setText("");
                        } else if (i == 4) {
                            mNumber5.setText(code.substring(4, 5));
                            mNumber6.setText("");

                        } else if (i == 5) {
                            mNumber6.setText(code.substring(5, 6));
                            // Runs on every change while the text has at least six characters,
                            // sending the full text of both fields.
                            mPresenter.login(
                                    phoneNumber.getText().toString(),
                                    verCodeEdit.getText().toString());
                        }

                    }
                } else {
                    // Empty text clears all six boxes.
                    mNumber1.setText("");
                    mNumber2.setText("");
                    mNumber3.setText("");
                    mNumber4.setText("");
                    mNumber5.setText("");
                    mNumber6.setText("");
                }
            }
        });


        bindView(R.id.argument, v -> {
            getLaunchHelper().startActivity(WebViewActivity.callIntent(getActivity(), "", "http://app.example/pages/privacy_policy"));

        });

        bindView(R.id.get_services, v -> {
            // Opens the dialer with the number filled in instead of placing the call, so no call
            // permission is needed.
            new CommonButtonDialog(getActivity())
                    .setContent("请致电客服：13000000000")
                    .setRightButtonText("立即拨打")
                    .setLeftButtonText("取消")
                    .setRightButtonOnClick(view -> {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + "13000000000"));
                        startActivity(intent);
                    })
                    .showPopupWindow();
        });
    }

    @Override
    protected void loadData() {
        // All views and listeners are set up here, after setView has set the layout.
        initView();
    }

    @Override
    public Bundle getLoginExtraBundle() {
        return LoginRedirectHelper.getLoginExtraBundle(getActivity());
    }

    @Override
    public String getRedirectOtherAction() {
        return LoginRedirectHelper.getRedirectOtherAction(getActivity());
    }

    @Override
    public String getRedirectActivityClassName() {
        return LoginRedirectHelper.getRedirectActivityClassName(getActivity());
    }

    @Override
    protected void onPause() {
        super.onPause();
        pFlag = false;
    }

    @Override
    public void sendMsgSuccess(String phone) {
        // Moves the MotionLayout to its end state, shows the number the code went to and starts
        // rxCountDown from 60.
        motionLayout.transitionToEnd();
        bindText(R.id.mobile_hint, "已发送验证码至 " + phone);
        rxCountDown.start(60);
        // onNext disables the next view and shows the value minus one: 5 gives "(4)", and 1 gives
        // the label with no number. onComplete enables the view again, and onError only resets the
        // label.
        rxCountDown.setCountDownTimeListener(new RxCountDownAdapter(){
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                nextBtn.setText("重新发送");
            }

            @Override
            public void onNext(Integer integer) {
                super.onNext(integer);
                nextBtn.setEnabled(false);
                if (integer - 1 > 0) {
                    nextBtn.setText("重新发送(" + (integer - 1) + ")");
                } else {
                    nextBtn.setText("重新发送");
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                nextBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void onLoginError() {
        // Stops and drops the old countdown and puts a fresh one in its place, then re-enables the
        // next view. Clearing verCodeEdit fires its watcher with empty text, which also clears all
        // six boxes.
        nextBtn.setText("重新发送");
        rxCountDown.stop();
        rxCountDown = null;
        rxCountDown = new RxCountDown();
        nextBtn.setEnabled(true);
        bindView(R.id.error, true);
        bindText(R.id.error, "验证失败");
        mNumber1.setText("");
        mNumber2.setText("");
        mNumber3.setText("");
        mNumber4.setText("");
        verCodeEdit.setText("");
    }

    @Override
    public void setShowKeyboardStatus(boolean isShow) {
        showKeyboard(isShow);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the current countdown when the activity is destroyed.
        if (rxCountDown != null) {
            rxCountDown.stop();
        }
    }
}
