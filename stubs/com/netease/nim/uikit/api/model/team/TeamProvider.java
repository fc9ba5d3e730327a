/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): returns the teams and members stored with
 * putTeam/putTeamMembers (none by default); storing notifies the TeamChangedObservable. */
package com.netease.nim.uikit.api.model.team;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamProvider {
    public static final int CODE_OK = 200;
    public static final int CODE_NOT_FOUND = 404;

    private final Map<String, Team> teams = new HashMap<>();
    private final Map<String, List<TeamMember>> members = new HashMap<>();
    private final TeamChangedObservable observable;

    public TeamProvider(TeamChangedObservable observable) {
        this.observable = observable;
    }

    public Team getTeamById(String teamId) {
        return teams.get(teamId);
    }

    /**
     * Calls back at once from the in-memory map, unlike the kit, which asks the NIM team service
     * and calls back when that request ends.
     */
    public void fetchTeamById(String teamId, SimpleCallback<Team> callback) {
        Team team = teams.get(teamId);
        callback.onResult(team != null, team, team != null ? CODE_OK : CODE_NOT_FOUND);
    }

    public void fetchTeamMemberList(String teamId, SimpleCallback<List<TeamMember>> callback) {
        List<TeamMember> list = members.get(teamId);
        if (list == null) {
            callback.onResult(false, null, CODE_NOT_FOUND);
        } else {
            callback.onResult(true, new ArrayList<>(list), CODE_OK);
        }
    }

    public void putTeam(Team team) {
        teams.put(team.getId(), team);
        observable.notifyTeamsUpdated(Collections.singletonList(team));
    }


    public void putTeamMembers(String teamId, List<TeamMember> list) {
        members.put(teamId, new ArrayList<>(list));
        observable.notifyMembersUpdated(new ArrayList<>(list));
    }
}
