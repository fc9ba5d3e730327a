/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): the all-members screen's entry point (the
 * screen itself only holds its extras). */
package com.netease.nim.uikit.business.team.activity;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.common.activity.UI;

public class AdvancedTeamMemberActivity extends UI {
    public static final String EXTRA_ID = "EXTRA_ID";

    public static void startActivityForResult(Activity activity, String tid, int requestCode) {
        Intent intent = new Intent(activity, AdvancedTeamMemberActivity.class);
        intent.putExtra(EXTRA_ID, tid);
        activity.startActivityForResult(intent, requestCode);
    }
}
