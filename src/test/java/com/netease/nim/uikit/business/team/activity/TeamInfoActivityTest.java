/*
 * Seeds the NimUIKit team provider and opens TeamInfoActivity with the team id in "EXTRA_ID". The
 * first test logs in as the team's creator with six members. It checks the member count in the
 * title, the team name, the member grid and the rename launch. The second test uses a team with no
 * stored members and an unknown id, and expects no progress dialog to remain. tearDown logs out,
 * so the login state does not carry into the next test.
 */
package com.netease.nim.uikit.business.team.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.adapter.NewTeamMemberAdapter;
import com.netease.nim.uikit.business.team.adapter.TeamMemberAdapter;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.ixderel.ketang.app.LessonTestSupport.started;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeamInfoActivityTest {

    /**
     * Builds a member of "kana-study" with the given account and role. The other TeamMember
     * methods keep their defaults.
     */
    private static TeamMember member(String account, TeamMemberType type) {
        return new TeamMember() {
            public String getTid() { return "kana-study"; }
            public String getAccount() { return account; }
            public TeamMemberType getType() { return type; }
        };
    }

    @After
    public void tearDown() {
        NimUIKit.logout();
    }

    @Test
    public void theOwnerSeesTheTeamAndItsMembersAndMayRenameIt() {
        // Logging in as lesson_1, the team's creator, is what makes the screen show the owner's
        // controls.
        NimUIKit.login(new LoginInfo("lesson_1", "im-token-1"), null);
        NimUIKit.getTeamProvider().putTeam(new Team() {
            public String getId() { return "kana-study"; }
            public String getName() { return "五十音学习群"; }
            public String getCreator() { return "lesson_1"; }
            public TeamInviteModeEnum getTeamInviteMode() { return TeamInviteModeEnum.Manager; }
        });
        NimUIKit.getTeamProvider().putTeamMembers("kana-study", Arrays.asList(member("lesson_1", TeamMemberType.Owner),
                member("lesson_2", TeamMemberType.Normal), member("lesson_3", TeamMemberType.Normal),
                member("lesson_4", TeamMemberType.Normal), member("lesson_5", TeamMemberType.Normal),
                member("lesson_6", TeamMemberType.Normal)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamInfoActivity.class).putExtra("EXTRA_ID", "kana-study");
        TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get();
        View screen = info.getWindow().getDecorView();

        // The count in the title is six, matching the six members put above.
        assertEquals("聊天信息(6)", text(screen, R.id.action_title));
        assertEquals("五十音学习群", text(screen, R.id.team_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.arrow).getVisibility());
        // One row of five: the owner's ADD tile, then four members, the owner first.
        List<TeamMemberAdapter.TeamMemberItem> cells = ((NewTeamMemberAdapter) ((RecyclerView) screen.findViewById(R.id.member_list)).getAdapter()).getData();
        // The grid is capped at five cells: the ADD tile plus four of the six members.
        assertEquals(5, cells.size());
        assertEquals(TeamMemberAdapter.TeamMemberItemTag.ADD, cells.get(0).getTag());
        assertEquals("owner", cells.get(1).getIdentity());
        screen.findViewById(R.id.team_name_title).performClick();
        // The rename screen receives the current team name in EXTRA_DATA.
        assertEquals("五十音学习群", started(TeamPropertySettingActivity.class).getStringExtra(TeamPropertySettingActivity.EXTRA_DATA));
    }

    @Test
    public void aTeamWithoutMembersOrAnUnknownTeamLeavesNoProgressDialog() {
        // No members are put for this team and no one is logged in, yet setup must still close the
        // progress dialog.
        NimUIKit.getTeamProvider().putTeam(new Team() {
            public String getId() { return "kana-review"; }
            public String getName() { return "复习群"; }
            public String getCreator() { return "lesson_2"; }
            public TeamInviteModeEnum getTeamInviteMode() { return TeamInviteModeEnum.Manager; }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamInfoActivity.class).putExtra("EXTRA_ID", "kana-review");
        TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get();
        assertEquals("复习群", text(info.getWindow().getDecorView(), R.id.team_name));
        assertFalse(DialogMaker.isShowing());

        intent = new Intent(RuntimeEnvironment.getApplication(), TeamInfoActivity.class).putExtra("EXTRA_ID", "no-such-team");
        // An id the provider does not know makes the activity finish during setup, with no dialog
        // left showing.
        assertTrue(Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get().isFinishing());
        assertFalse(DialogMaker.isShowing());
    }
}
