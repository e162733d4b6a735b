package com.ixtalor.paysdk.addiction;

import android.app.Activity;

/**
 * Clicks of AntiAddictionAlertDialog: right button, left button and center button. A caller
 * overrides only the buttons it shows.
 */
public interface IAntiAddictionCallback {

    default void onConfirm(Activity activity) {
    }

    default void onCancel(Activity activity) {
    }

    default void onNeutral(Activity activity) {
    }
}
