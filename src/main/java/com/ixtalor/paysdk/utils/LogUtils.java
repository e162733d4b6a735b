/*
 * Thin wrappers over android.util.Log that print only while the public static DEBUG flag is true;
 * any code may switch it at run time.
 */
package com.ixtalor.paysdk.utils;

import android.util.Log;

/**
 * 日志，DEBUG 为 false 时不输出
 */
public class LogUtils {

    public static boolean DEBUG = false;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf hands Log the text "null" instead of a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
