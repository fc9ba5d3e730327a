/*
 * Shows a team's name and a grid preview of its members, kept current by team, member and
 * user-info observers. onCreate shows a progress dialog, then gets the team and its member list
 * separately. Whichever of the two arrives, updateTeamMemberDataSource rebuilds the grid only once
 * team is set, and that call dismisses the dialog. members, memberAccounts and managerList are
 * shared state that addTeamMembers rebuilds, and it also works out the viewer's owner and manager
 * flags. Observers are registered in onCreate and unregistered in onDestroy.
 */
package com.netease.nim.uikit.business.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.team.adapter.FullyGridLayoutManager;
import com.netease.nim.uikit.business.team.adapter.NewTeamMemberAdapter;
import com.netease.nim.uikit.business.team.adapter.TeamMemberAdapter;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamInfoActivity extends UI {

    private static final String EXTRA_ID = "EXTRA_ID";
    /**
     * Request code passed to AdvancedTeamMemberActivity when the full member list is opened.
     */
    private static final int REQUEST_CODE_MEMBER_LIST = 102;
    /**
     * Counts grid cells with the add cell included, so when the add cell is shown only 4 members
     * fit.
     */
    private static final int TEAM_MEMBERS_SHOW_LIMIT = 5;

    private String teamId;

    private Team team;

    /**
     * Accounts in the same sorted order as members; the grid is filled from this list, not from
     * members.
     */
    private List<String> memberAccounts;
    private List<TeamMemberAdapter.TeamMemberItem> dataSource;
    /**
     * Sorted with TeamHelper.teamMemberComparator. Its size is the count in the title and decides
     * whether the all-members link shows.
     */
    private List<TeamMember> members;

    private NewTeamMemberAdapter adapter;

    /**
     * True when the viewer owns the team. updateTeamInfo sets it from the creator, and
     * addTeamMembers resets it to false and then sets it from the Owner member type.
     */
    private boolean isSelfAdmin = false;
    private boolean isSelfManager = false;

    /**
     * Read by getIdentity to label the owner cell, together with managerList for the admin cells.
     */
    private String creator;
    private List<String> managerList;

    public static void start(Context context, String id) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ID, id);
        intent.setClass(context, TeamInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_team_member_activity_layout);
        teamId = getIntent().getStringExtra(EXTRA_ID);

        // This dialog is dismissed at the end of updateTeamMemberDataSource, after the member grid
        // is built, or when the members or the team can't be had.
        DialogMaker.showProgressDialog(this, "正在处理...", false);

        // initAdapter must run first because it creates the lists that updateTeamInfo reads
        // (members.size() for the title) and the adapter the grid uses.
        initAdapter();

        loadTeamInfo();
        requestMembers();

        registerObservers(true);
        // isSelfAdmin decides the rename arrow, shown again with each grid, and is read at each
        // click.
        initListener();
    }

    private void initListener() {
        //返回事件
        findViewById(R.id.action_bar_left_actions).setOnClickListener(v -> finish());

        //修改群资料
        TextView team_name = findViewById(R.id.team_name_title);
        View arrow = findViewById(R.id.arrow);
        arrow.setVisibility(isSelfAdmin?View.VISIBLE:View.GONE);
        team_name.setOnClickListener(v-> {
            if (isSelfAdmin) {
                TeamPropertySettingActivity.start(TeamInfoActivity.this,teamId, TeamFieldEnum.Name,team.getName());
            }
        });
        //查看全部群成员
        findViewById(R.id.all_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvancedTeamMemberActivity.startActivityForResult(TeamInfoActivity.this, teamId, REQUEST_CODE_MEMBER_LIST);
            }
        });

    }

    // 加载群信息
    private void loadTeamInfo() {
        // A team found in the provider's local cache is used at once. Otherwise it is fetched, and
        // the callback either fills the view or closes the activity.
        Team t = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (t != null) {
            updateTeamInfo(t);
        } else {
            NimUIKit.getTeamProvider().fetchTeamById(teamId, new SimpleCallback<Team>() {

                @Override
                public void onResult(boolean success, Team result, int code) {
                    if (success && result != null) {
                        updateTeamInfo(result);
                        // Members that arrived before the team are put in the grid now.
                        if (!members.isEmpty()) {
                            updateTeamMemberDataSource();
                        }
                    } else {
                        onGetTeamInfoFailed();
                    }
                }
            });

        }
    }

    /**
     * Dismisses the progress dialog before finishing, since no grid rebuild will come to dismiss
     * it.
     */
    private void onGetTeamInfoFailed() {
        DialogMaker.dismissProgressDialog();
        ToastHelper.showToast(this, getString(R.string.team_not_exist));
        finish();
    }

    TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {

        @Override
        public void onUpdateTeams(List<Team> teams) {
            // Only the first team with this id is applied. The grid is rebuilt because the invite
            // mode and the owner decide its cells.
            for (Team team : teams) {
                if (team.getId().equals(teamId)) {
                    updateTeamInfo(team);
                    updateTeamMemberDataSource();
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            if (team.getId().equals(teamId)) {
                TeamInfoActivity.this.team = team;
                finish();
            }
        }
    };

    /**
     * Stores the team, sets the owner flag by comparing its creator with the signed-in account,
     * and fills the title and name views. The count in the title is members.size(), which is still
     * 0 if the member list hasn't arrived.
     */
    private void updateTeamInfo(final Team team) {
            this.team = team;
            if (this.team == null) {
                ToastHelper.showToast(this, getString(R.string.team_not_exist));
                finish();
            } else {
                creator = this.team.getCreator();
                isSelfAdmin = creator.equals(NimUIKit.getAccount());
                setTitle(this.team.getName());
            }
        TextView title = findViewById(R.id.action_title);
        title.setText("聊天信息(" + members.size() + ")");
        ((TextView) findViewById(R.id.team_name)).setText(team.getName());
    }

    private void requestMembers() {
        NimUIKit.getTeamProvider().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> result, int code) {
                // A failed or empty result only dismisses the dialog and leaves the grid as it is.
                if(success && result != null && !result.isEmpty()) {
                    updateTeamMember(result);
                } else {
                    DialogMaker.dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Empty lists stop here, and a null list reaches addTeamMembers, which returns on null.
     * Otherwise the fetched list replaces all current members, because reset is true.
     */
    private void updateTeamMember(List<TeamMember> members) {
        if(members != null){
            if(members.isEmpty()){
                return;
            }
        }

        addTeamMembers(members, true);
    }

    /**
     * Removes each account from memberAccounts, members and the grid cells, one match per list. It
     * then updates the title count and the all-members link and redraws without calling
     * updateTeamMemberDataSource.
     */
    private void removeMembers(List<String> members) {
        if (members == null || members.size() == 0) {
            return;
        }

        for (String account : members) {
            memberAccounts.remove(account);
            for (TeamMember member : this.members) {
                if (member.getAccount().equals(account)) {
                    // The break right after remove leaves the loop before its iterator is used
                    // again, which keeps a ConcurrentModificationException from being thrown.
                    this.members.remove(member);
                    break;
                }
            }

            for (TeamMemberAdapter.TeamMemberItem item : dataSource) {
                if (item.getAccount() != null && item.getAccount().equals(account)) {
                    dataSource.remove(item);
                    break;
                }
            }
        }

        TextView title = findViewById(R.id.action_title);
        title.setText("聊天信息(" + this.members.size() + ")");
        adapter.notifyDataSetChanged();
        // The link appears only above 20 members: 21 shows it, 20 hides it.
        findViewById(R.id.all_member) .setVisibility(this.members.size() > 20 ? View.VISIBLE:View.GONE);
    }

    /**
     * With reset, the incoming list replaces members. Without it, only members whose account isn't
     * already in memberAccounts are appended, so no account is listed twice. After that members is
     * sorted, and memberAccounts, managerList and the viewer's flags are rebuilt from it.
     */
    private void addTeamMembers(List<TeamMember> members, boolean reset) {
        if (members == null || members.isEmpty()) {
            return;
        }
        // Both flags are cleared so that a role the viewer no longer holds doesn't stay set; only
        // the loop below sets them again.
        isSelfManager = false;
        isSelfAdmin = false;
        if (reset) {
            this.members.clear();
            memberAccounts.clear();
        }
        if(this.members.isEmpty()){
            this.members.addAll(members);
        }else {
            for (TeamMember member : members) {
                if (!memberAccounts.contains(member.getAccount())) {
                    this.members.add(member);
                }
            }
        }
        // memberAccounts is cleared and refilled after the sort so that its order matches members,
        // and that order decides which accounts reach the grid.
        Collections.sort(this.members, TeamHelper.teamMemberComparator);
        memberAccounts.clear();
        managerList.clear();
        for (TeamMember member : this.members) {
            if(member == null){
                continue;
            }
            if(member.getType() == TeamMemberType.Manager)
                managerList.add(member.getAccount());
            if(member.getAccount().equals(NimUIKit.getAccount())){
                if(member.getType() == TeamMemberType.Manager){
                    isSelfManager = true;
                }else if(member.getType() == TeamMemberType.Owner){
                    isSelfAdmin = true;
                    // An Owner entry also makes the viewer the creator, so getIdentity labels the
                    // viewer's cell owner.
                    creator = NimUIKit.getAccount();
                }
            }
            memberAccounts.add(member.getAccount());
        }
        updateTeamMemberDataSource();
    }

    /**
     * Rebuilds the grid cells from memberAccounts, then refreshes the title count, the all-members
     * link and the rename arrow, and dismisses the progress dialog.
     */
    private void updateTeamMemberDataSource() {
        // The grid waits for the team: its invite mode and creator decide the cells.
        if (team == null) {
            return;
        }
        dataSource.clear();
        // The add cell comes first when anyone may invite or when the viewer is the owner or a
        // manager.
        if (team.getTeamInviteMode() == TeamInviteModeEnum.All || isSelfAdmin || isSelfManager) {
            dataSource.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemTag.ADD, null, null, null));
        }

        int index = 0;
        for (String account : memberAccounts) {
            // For example, with the add cell present size is 4, so a 10-member team shows the add
            // cell and the first 4 accounts. Without the add cell it shows the first 5.
            int size = TEAM_MEMBERS_SHOW_LIMIT ;
            if (team.getTeamInviteMode() == TeamInviteModeEnum.All || isSelfAdmin || isSelfManager) {
                size = TEAM_MEMBERS_SHOW_LIMIT - 1;
            }
            if (index <size) {
                String identity = getIdentity(account);
                dataSource.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemTag.NORMAL,
                        teamId,
                        account,
                        identity));
                index++;
            } else {
                break;
            }
        }
        adapter.notifyDataSetChanged();
        TextView title = findViewById(R.id.action_title);
        title.setText("聊天信息(" + members.size() + ")");
        findViewById(R.id.all_member) .setVisibility(this.members.size() > 20 ? View.VISIBLE:View.GONE);
        findViewById(R.id.arrow).setVisibility(isSelfAdmin ? View.VISIBLE : View.GONE);
        DialogMaker.dismissProgressDialog();
    }

    /**
     * The creator check comes first, so an account equal to creator is labelled owner even if it
     * also appears in managerList. Any other account gets null.
     */
    private String getIdentity(String account) {
        if (creator.equals(account)) {
            return "owner";
        } else if (managerList.contains(account)) {
            return "admin";
        } else {
            return null;
        }
    }


    // 群成员资料变动监听
    TeamMemberDataChangedObserver teamMemberObserver = new TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> member) {
            // Only members of this team are kept, and updates for other teams return early.
            List<TeamMember> tms = new ArrayList<>();
            for(TeamMember m : member){
                if(TextUtils.equals(m.getTid(), teamId)){
                    tms.add(m);
                }
            }
            if (tms.isEmpty()) {
                return;
            }

            // Existing members are swapped in place for their updated objects. addTeamMembers then
            // appends only accounts it hasn't seen, re-sorts, and rebuilds roles from the updated
            // entries.
            for (TeamMember m : tms) {
                for (TeamMember t : members) {
                    if (m.getAccount().equals(t.getAccount())) {
                        members.set(members.indexOf(t), m);
                        break;
                    }
                }
            }

            addTeamMembers(tms,false);
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> member) {
            // Collects only this team's removed accounts, so other teams' removals change nothing.
            List<String> m = new ArrayList<>();
            for (TeamMember teamMember : member) {
                if (TextUtils.equals(teamMember.getTid(), teamId)) {
                    m.add(teamMember.getAccount());
                }
            }

            if (m.size() > 0) {
                removeMembers(m);
            }
        }
    };

    /**
     * Created on first registration and kept, so the same instance can be unregistered later.
     */
    private UserInfoObserver userInfoObserver;

    private void initAdapter(){
        memberAccounts = new ArrayList<>();
        members = new ArrayList<>();
        dataSource = new ArrayList<>();
        managerList = new ArrayList<>();
        RecyclerView member_list = findViewById(R.id.member_list);
        // Five columns, matching TEAM_MEMBERS_SHOW_LIMIT, so the preview of at most five cells
        // fits in one row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 5);
        member_list.setLayoutManager(manager);
        member_list.setNestedScrollingEnabled(false);
        member_list.setHasFixedSize(true);
        // dataSource is shared by reference, so the clears and adds in updateTeamMemberDataSource
        // and removeMembers show up after notifyDataSetChanged.
        adapter = new NewTeamMemberAdapter(member_list,
                R.layout.item_team_member_layout,
                dataSource,
                NimUIKit.getTeamProvider().getTeamById(teamId));
        adapter.setNewData(dataSource);
        member_list.setLayoutManager(manager);
        member_list.setFocusable(false);
        member_list.setAdapter(adapter);
    }

    // 注册用户信息变动监听
    private void registerUserInfoChangedObserver(boolean register) {
        if (register) {
            if (userInfoObserver == null) {
                userInfoObserver = new UserInfoObserver() {
                    @Override
                    public void onUserInfoChanged(List<String> accounts) {
                        // Names and avatars can change without any change to membership, so the
                        // cells are only redrawn and dataSource is not rebuilt.
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.all_member) .setVisibility(TeamInfoActivity.this.members.size() > 20 ? View.VISIBLE:View.GONE);
                    }
                };
            }
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);
        } else {
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
        }
    }

    /**
     * The same flag registers or unregisters all three observers, so one call in onCreate and one
     * in onDestroy keep them paired.
     */
    private void registerObservers(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberObserver, register);
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, register);

        registerUserInfoChangedObserver(register);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops observer callbacks from touching this activity's views and lists
        // after it is destroyed.
        registerObservers(false);
    }
}
