/*
 * Starts a countdown that hides the resend view, shows the time view with the remaining whole
 * seconds on each tick, and swaps the two back when time runs out. The started timer is returned
 * so the caller can cancel it.
 */
package com.ixderel.ketang.app.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * The resend countdown of the SMS code screens: while it runs the resend view is hidden and the
 * time view counts the seconds down; at the end the resend view comes back.
 */
public class VerificationCodeUtils {

    public static CountDownTimer getLoginCode(final TextView codeView, final TextView timeView, long millis) {
        codeView.setVisibility(View.GONE);
        timeView.setVisibility(View.VISIBLE);
        CountDownTimer timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so a partial second still counts as one: with 2500 ms left, (2500 +
                // 999) / 1000 gives 3.
                timeView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                timeView.setVisibility(View.GONE);
                codeView.setVisibility(View.VISIBLE);
            }
        };
        timer.start();
        return timer;
    }
}
