/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): team member ordering (owner, managers,
 * others; then by account). */
package com.netease.nim.uikit.business.team.helper;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Comparator;

public class TeamHelper {

    public static final Comparator<TeamMember> teamMemberComparator = new Comparator<TeamMember>() {
        @Override
        public int compare(TeamMember a, TeamMember b) {
            if (a == null || b == null) {
                return a == b ? 0 : (a == null ? 1 : -1);
            }
            int byRank = Integer.compare(rank(a.getType()), rank(b.getType()));
            if (byRank != 0) {
                return byRank;
            }
            String x = a.getAccount() == null ? "" : a.getAccount();
            String y = b.getAccount() == null ? "" : b.getAccount();
            return x.compareTo(y);
        }
    };

    private static int rank(TeamMemberType type) {
        if (type == TeamMemberType.Owner) {
            return 0;
        }
        if (type == TeamMemberType.Manager) {
            return 1;
        }
        return 2;
    }
}
