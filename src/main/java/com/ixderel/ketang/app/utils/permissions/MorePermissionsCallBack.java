/*
 * Sorts one RxPermissions result into exactly one of three callbacks: granted, denied with a
 * rationale to show, or denied without one.
 */
package com.ixderel.ketang.app.utils.permissions;

import com.tbruyelle.rxpermissions2.Permission;

/**
 * Answers PermissionManager.checkMorePermission once for each permission asked.
 */
public abstract class MorePermissionsCallBack {

    protected abstract void permissionGranted(Permission permission);

    protected abstract void permissionRejected(Permission permission);

    protected abstract void permissionShouldShowRequestPermissionRationale(Permission permission);

    /**
     * Package-private, so code outside this package cannot call it. A granted result wins over the
     * rationale flag, and a denial without a rationale falls through to permissionRejected.
     */
    void onPermission(Permission permission) {
        if (permission.granted) {
            permissionGranted(permission);
        } else if (permission.shouldShowRequestPermissionRationale) {
            permissionShouldShowRequestPermissionRationale(permission);
        } else {
            permissionRejected(permission);
        }
    }
}
