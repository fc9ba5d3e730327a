/*
 * Shows the splash layout and, after the root view is attached, starts the presenter's countdown.
 * If the user has not yet agreed to the privacy agreement, it first shows the agreement dialog.
 * The countdown then starts only after the user agrees or refuses.
 */
package com.ixderel.ketang.app.module.splash;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.data.PublicProfile;
import com.ixderel.ketang.app.dialog.UserPrivacyAgreementDialog;
import com.ixderel.ketang.app.module.splash.presenter.SplashPresenter;
import com.ixderel.ketang.app.module.splash.presenter.SplashViewer;
import com.yu.common.mvp.PresenterLifeCycle;

public class SplashActivity extends BaseActivity implements SplashViewer  {

    /**
     * The framework binds this presenter to the activity's lifecycle through the annotation.
     */
    @PresenterLifeCycle
    SplashPresenter mPresenter = new SplashPresenter(this);



    @Override
    @SuppressLint("CheckResult")
    protected void setView(@Nullable Bundle savedInstanceState) {

            setContentView(R.layout.activity_splash);
            nextAction();
    }

    @Override
    protected boolean needControlView() {
        return false;
    }


    private void nextAction() {
        // Posting to the root view defers the check until the view is attached, since the popup
        // dialog is shown from inside this block.
        bindView(R.id.root).post(() -> {
            if (!PublicProfile.getInstance().getAgreeAgreementStatus()) {
                UserPrivacyAgreementDialog dialog = new UserPrivacyAgreementDialog(getActivity());
                dialog.showPopupWindow();
                dialog.setAgreeAgreementListenerListener(new UserPrivacyAgreementDialog.AgreeAgreementListener() {
                    @Override
                    public void onAgree() {
                        // Agreeing and refusing both continue to the countdown, so the answer
                        // never blocks startup; only waiting on the dialog does.
                        mPresenter.handleCountDown();
                    }

                    @Override
                    public void onRefuse() {
                        mPresenter.handleCountDown();
                    }
                });
            } else {
                mPresenter.handleCountDown();
            }
        });
    }

    @Override
    protected void loadData() {

    }

}
