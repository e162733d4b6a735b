package com.ixtalor.paysdk.permissions;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Receives the outcome of a permission request, split by PermissionHelper.onRequestPermissionsResult.
 */
public interface PermissionCallbacks {

    void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

    void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
}
