/*
 * Wraps RxPermissions for one activity. getInstance builds a new manager on every call, and
 * checkMorePermission requests the given permissions and passes each per-permission result to
 * MorePermissionsCallBack.onPermission.
 */
package com.ixderel.ketang.app.utils.permissions;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Asks for several permissions through RxPermissions and answers each one on its callback.
 */
public class PermissionManager {

    private final RxPermissions rxPermissions;

    private PermissionManager(Activity activity) {
        // The cast throws ClassCastException when the activity is not a FragmentActivity.
        rxPermissions = new RxPermissions((FragmentActivity) activity);
    }

    public static PermissionManager getInstance(Activity activity) {
        return new PermissionManager(activity);
    }

    @SuppressLint("CheckResult")
    public void checkMorePermission(MorePermissionsCallBack callBack, String... permissions) {
        // requestEach emits one Permission per requested name. The returned Disposable is dropped,
        // which is why the CheckResult lint warning is suppressed.
        rxPermissions.requestEach(permissions).subscribe(callBack::onPermission);
    }
}
