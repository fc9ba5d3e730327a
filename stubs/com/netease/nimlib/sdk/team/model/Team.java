/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): a team as the team provider returns it. */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    String getName();

    String getCreator();

    TeamInviteModeEnum getTeamInviteMode();
}
