/*
 * Seeds the NIM user service with a female member "lesson_2". The test then shows UserInfoDialog
 * as a popup over a plain FragmentActivity and checks three things: the nickname, the gender icon,
 * and that the chat button opens a one-to-one session and closes the card.
 */
package com.netease.nim.uikit.business.session.dialog;

import android.view.Gravity;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ixderel.ketang.app.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimServices;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixderel.ketang.app.LessonTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoDialogTest {

    @Test
    public void theCardShowsTheMembersNameAndGenderAndOpensAChat() {
        ((NimServices.Users) NIMClient.getService(UserService.class)).putUserInfo(new NimUserInfo() {
            public GenderEnum getGenderEnum() { return GenderEnum.FEMALE; }
            public String getAccount() { return "lesson_2"; }
            public String getName() { return "娜娜"; }
            public String getAvatar() { return null; }
        });
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // setNickname returns the dialog, so construction and naming chain before the popup is
        // shown.
        UserInfoDialog card = new UserInfoDialog(chat, "lesson_2", true).setNickname("娜娜");
        card.showAtLocation(chat.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        assertEquals("娜娜", text(card.getContentView(), R.id.nickname));
        // The icon is checked by the resource it was created from, so FEMALE must map to ic_girl.
        assertEquals(R.drawable.ic_girl, shadowOf(((ImageView) card.getContentView().findViewById(R.id.gender)).getDrawable()).getCreatedFromResId());
        card.getContentView().findViewById(R.id.chat).performClick();
        // The chat click records lesson_2 as the last one-to-one session account and dismisses the
        // popup.
        assertEquals("lesson_2", NimUIKit.getLastP2PSessionAccount());
        assertFalse(card.isShowing());
    }
}
