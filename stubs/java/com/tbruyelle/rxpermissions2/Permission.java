// Stand-in for RxPermissions2's Permission: one permission's answer.
package com.tbruyelle.rxpermissions2;

/**
 * This stub has no name field, unlike the library's Permission.
 */
public class Permission {
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
