/*
 * Full-screen consent popup showing a styled sentence with two tappable links, to the service and
 * the privacy agreement pages, plus Cancel and Agree buttons. Agree stores the consent in
 * PublicProfile before notifying the optional AgreeAgreementListener, Cancel only notifies it, and
 * both then dismiss. The listener is read at click time, so it can be set at any point before the
 * user taps.
 */
package com.ixderel.ketang.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.data.PublicProfile;
import com.ixderel.ketang.app.module.web.WebViewActivity;
import com.ixderel.ketang.app.utils.SpanUtils;
import com.yu.common.launche.LauncherHelper;
import com.yu.common.windown.BasePopupWindow;

import org.jetbrains.annotations.NotNull;

public class UserPrivacyAgreementDialog extends BasePopupWindow {
    public void setAgreeAgreementListenerListener(AgreeAgreementListener listener) {
        this.agreeAgreementListener = listener;
    }

    private AgreeAgreementListener agreeAgreementListener;

    public UserPrivacyAgreementDialog(Context context) {
        super(context, View.inflate(context, R.layout.user_privacy_agreement_dialog_lyout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView hint=bindView(R.id.hint);
        // Each append starts a new piece of text and the setters after it style only that piece:
        // the plain parts share one colour at size 13, and the two link words get a second colour
        // plus a click span.
        hint.setText(new SpanUtils().append("点击同意即表示您已经阅读并同意《示例学院")
                    .setForegroundColor(Color.parseColor("#616161")).setFontSize(13,true)
                    .append("服务").setForegroundColor(Color.parseColor("#BCA16B"))
                    .setFontSize(13,true).setClickSpan(new MyClickText(1,context))
                    .append("和").setForegroundColor(Color.parseColor("#616161"))
                    .setFontSize(13,true).append("隐私协议").setForegroundColor(Color.parseColor("#BCA16B"))
                    .setFontSize(13,true).setClickSpan(new MyClickText(2,context))
                    .append("》").setForegroundColor(Color.parseColor("#616161"))
                    .setFontSize(13,true).create());
        // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpan objects,
        // so the links would not react.
        hint.setMovementMethod(LinkMovementMethod.getInstance());
        bindView(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agreeAgreementListener != null){
                    agreeAgreementListener.onRefuse();
                }
                dismiss();
            }
        });
        bindView(R.id.agree, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent is saved before the callback so the listener already sees the agreed
                // state.
                PublicProfile.getInstance().setAgreeAgreement(true);
                if (agreeAgreementListener != null){
                    agreeAgreementListener.onAgree();
                }
                dismiss();
            }
        });
    }

    @Override
    protected View getBackgroundShadow() {
        return null;
    }

    @Override
    protected View getContainer() {
        return null;
    }

    /**
     * Link span whose type selects the page: 1 opens the service agreement, any other value the
     * privacy agreement, both in WebViewActivity with an empty string as the second argument.
     */
    private class MyClickText extends ClickableSpan{

        private Context context;
        private int type;

        public MyClickText(int type,Context context) {
            this.type=type;
            this.context=context;
        }

        /**
         * Sets the link colour and adds an underline so the link words stand out from the
         * surrounding text whatever link colour the TextView uses.
         */
        @Override
        public void updateDrawState(@NotNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#BCA16B"));
            ds.setUnderlineText(true);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onClick(@NonNull View widget) {
            if (type ==1){
                LauncherHelper.from(context).startActivity(WebViewActivity.callIntent(context,"","http://agreement.example/service_agreement.html"));
            }else {
                LauncherHelper.from(context).startActivity(WebViewActivity.callIntent(context,"","http://agreement.example/privacy_agreement.html"));
            }
        }
    }
    public interface AgreeAgreementListener{
        void onAgree();
        void onRefuse();
    }

}
