/*
 * Reports an emulator from build constants alone.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.os.Build;

/**
 * 根据系统的构建信息判断是否为模拟器
 */
public class EmulatorUtil {

    public static boolean isEmulator() {
        // Any one match is enough, except the last test, which needs both BRAND and DEVICE to
        // start with "generic".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("vbox")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk_gphone")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
