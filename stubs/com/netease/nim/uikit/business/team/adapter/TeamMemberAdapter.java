/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): the team member grid item model. */
package com.netease.nim.uikit.business.team.adapter;

public class TeamMemberAdapter {

    public enum TeamMemberItemTag {
        ADD,
        NORMAL
    }

    public static class TeamMemberItem {
        private final TeamMemberItemTag tag;
        private final String tid;
        private final String account;
        private final String identity;

        public TeamMemberItem(TeamMemberItemTag tag, String tid, String account, String identity) {
            this.tag = tag;
            this.tid = tid;
            this.account = account;
            this.identity = identity;
        }

        public TeamMemberItemTag getTag() {
            return tag;
        }

        public String getTid() {
            return tid;
        }

        public String getAccount() {
            return account;
        }

        public String getIdentity() {
            return identity;
        }
    }
}
