/*
 * Reads device details for the SDK: the build's brand, and a device id that falls back from the
 * IMEI to the Android id and is never null.
 */
package com.ixtalor.paysdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceInfoUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * The IMEI where the phone state may be read, otherwise the Android id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw, for example a SecurityException without the phone-state
            // permission; the exception is only logged and the fallback below takes over.
            imei = manager.getDeviceId();
        } catch (Exception e) {
            LogUtils.e("DeviceInfoUtils", "getDeviceId: " + e.getMessage());
        }
        // Covers both a thrown call and a null or empty IMEI.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Callers get "" rather than null when neither source gives a value.
        return imei == null ? "" : imei;
    }
}
