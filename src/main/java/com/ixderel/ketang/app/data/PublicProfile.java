/*
 * Eager singleton over the "public_profile" preferences file. It is kept apart from
 * "user_profile", so clearing the user's file leaves the agreement choice in place.
 */
package com.ixderel.ketang.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.yu.common.CommonInit;

/**
 * Settings that belong to the device, not to a user, so they outlive logout.
 */
public class PublicProfile {

    private static final PublicProfile INSTANCE = new PublicProfile();
    private static final String AGREE_AGREEMENT = "agree_agreement";

    public static PublicProfile getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every call from CommonInit's context, so CommonInit must be set up before the
     * first read.
     */
    private SharedPreferences preferences() {
        return CommonInit.getContext().getSharedPreferences("public_profile", Context.MODE_PRIVATE);
    }

    public boolean getAgreeAgreementStatus() {
        // Reads false until true has been saved, so a fresh install counts as not agreed.
        return preferences().getBoolean(AGREE_AGREEMENT, false);
    }

    public void setAgreeAgreement(boolean agree) {
        // apply() writes to disk in the background, but later reads in this process see the new
        // value at once.
        preferences().edit().putBoolean(AGREE_AGREEMENT, agree).apply();
    }
}
