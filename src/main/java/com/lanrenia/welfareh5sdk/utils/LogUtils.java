/*
 * Thin wrappers over android.util.Log: the one-argument methods log under a shared static tag,
 * which starts as "7477SDK" until initLog replaces it. Every message goes through String.valueOf,
 * so a null message prints as "null" and never reaches Log as null.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.util.Log;

/**
 * SDK日志，统一使用 initLog 设置的 tag
 */
public class LogUtils {
    private static String TAG = "7477SDK";
    private static final boolean LOG_SWITCH = true;

    public static void initLog(String tag) {
        TAG = tag;
    }

    public static boolean getLogSwitch() {
        return LOG_SWITCH;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (LOG_SWITCH) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (LOG_SWITCH) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (LOG_SWITCH) Log.e(tag, String.valueOf(msg));
    }
}
