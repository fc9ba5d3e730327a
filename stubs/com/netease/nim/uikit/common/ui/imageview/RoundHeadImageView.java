/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): an avatar ImageView that loads the avatar
 * of the NIM user stored for an account (with Glide), or keeps its own image when there is none. */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Shows the image as loaded, uncropped, unlike the kit's avatar view, which clips it to a circle.
 */
public class RoundHeadImageView extends AppCompatImageView {
    private String account;

    public RoundHeadImageView(Context context) {
        super(context);
    }

    public RoundHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadBuddyAvatar(String account) {
        this.account = account;
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
        if (info != null && !TextUtils.isEmpty(info.getAvatar())) {
            Glide.with(getContext()).load(info.getAvatar()).into(this);
        }
    }

    public String getAccount() {
        return account;
    }
}
