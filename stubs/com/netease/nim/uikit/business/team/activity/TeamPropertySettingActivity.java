/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): the team field editor's entry point (the
 * screen itself only holds its extras). */
package com.netease.nim.uikit.business.team.activity;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

public class TeamPropertySettingActivity extends UI {
    public static final String EXTRA_TID = "EXTRA_TID";
    public static final String EXTRA_FIELD = "EXTRA_FIELD";
    public static final String EXTRA_DATA = "EXTRA_DATA";

    public static void start(Activity activity, String tid, TeamFieldEnum field, String initialValue) {
        Intent intent = new Intent(activity, TeamPropertySettingActivity.class);
        intent.putExtra(EXTRA_TID, tid);
        intent.putExtra(EXTRA_FIELD, field);
        intent.putExtra(EXTRA_DATA, initialValue);
        activity.startActivity(intent);
    }
}
