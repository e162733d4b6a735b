package com.ixtalor.paysdk.pop;

import android.os.Build;

/**
 * 模拟器检测
 */
public class VerifyDevice {

    /**
     * True on an emulator, judged by the build's fingerprint, model and hardware.
     */
    public static boolean checkIsNotRealPhone() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
