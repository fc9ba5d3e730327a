/*
 * Builds a full-screen popup for one account that shows its avatar, its gender icon and, once set,
 * its nickname, with one button that closes it and one that opens a one-to-one chat and then
 * closes it. The layout is inflated and every control is wired in the constructor. setNickname
 * returns the dialog so that calls can be chained before it is shown.
 */
package com.netease.nim.uikit.business.session.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.base.MineBasePopupWindow;
import com.netease.nim.uikit.common.ui.imageview.RoundHeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

public class UserInfoDialog extends MineBasePopupWindow {

    public UserInfoDialog(Context context, String account, boolean showTalk) {
        super(context, View.inflate(context, R.layout.user_info_dialog_layout,null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        bindView(R.id.chat, showTalk);
        ((RoundHeadImageView) bindView(R.id.avatar)).loadBuddyAvatar(account);

        bindView(R.id.cancel, v -> dismiss());
        // The chat button starts the peer-to-peer session before dismissing, so the chat opens
        // even though the popup goes away.
        bindView(R.id.chat, v -> {
            NimUIKit.startP2PSession(context, account, null);
            dismiss();
        });
        // Gender comes from the user info that the SDK's UserService holds for the account, and
        // the flag passed with the gender view is false only for UNKNOWN. MALE and FEMALE pick the
        // boy or girl drawable, and any other value keeps the image from the layout.
        GenderEnum genderEnum = NIMClient.getService(UserService.class).getUserInfo(account).getGenderEnum();
        bindView(R.id.gender, genderEnum != GenderEnum.UNKNOWN);
        ImageView genderView = (ImageView) bindView(R.id.gender);
        if(genderEnum == GenderEnum.MALE){
            genderView.setImageResource(R.drawable.ic_boy);
        }else if (genderEnum == GenderEnum.FEMALE){
            genderView.setImageResource(R.drawable.ic_girl);
        }
    }

    public UserInfoDialog setNickname(String name){
        ((TextView) bindView(R.id.nickname)).setText(name);
        return this;
    }

    @Override
    protected View getContainer() {
        return null;
    }

    @Override
    protected View getBackgroundShadow() {
        return null;
    }
}
