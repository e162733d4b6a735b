/*
 * Holds a single shared constant, an array of three Android manifest permission name strings.
 */
package com.ixtalor.paysdk.common;

import android.Manifest;

public class Constant {

    /**
     * 电话状态和外部存储权限
     */
    public static final String[] PERMISSION = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
