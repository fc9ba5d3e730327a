/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): keeps team observers; TeamProvider's store
 * methods notify them. */
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamChangedObservable {
    private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();

    public void registerTeamDataChangedObserver(TeamDataChangedObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!teamObservers.contains(observer)) {
                teamObservers.add(observer);
            }
        } else {
            teamObservers.remove(observer);
        }
    }

    public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!memberObservers.contains(observer)) {
                memberObservers.add(observer);
            }
        } else {
            memberObservers.remove(observer);
        }
    }

    /**
     * Only update events are sent here; the real kit also tells observers about removed teams and
     * members.
     */
    void notifyTeamsUpdated(List<Team> teams) {
        for (TeamDataChangedObserver observer : new ArrayList<>(teamObservers)) {
            observer.onUpdateTeams(teams);
        }
    }


    void notifyMembersUpdated(List<TeamMember> members) {
        for (TeamMemberDataChangedObserver observer : new ArrayList<>(memberObservers)) {
            observer.onUpdateTeamMember(members);
        }
    }
}
