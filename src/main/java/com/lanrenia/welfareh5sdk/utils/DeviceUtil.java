/*
 * Static helpers that read device identifiers, model and screen size on each call; nothing is
 * cached here.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * SDK设备id：初始化时保存的随机串，同意隐私协议后不再变化
     */
    public static String get7477DeviceId(Context context) {
        return SPUtil.get(context, "SP_RANDOM_DEVICE_ID");
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Current pixel width and height, for example "1080x2340"; the values swap when the
        // orientation changes.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * 没有电话权限时返回空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        // Without READ_PHONE_STATE this returns "" before touching TelephonyManager.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            // getLine1Number can return null when the SIM does not expose a number; that and any
            // exception both give "".
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
