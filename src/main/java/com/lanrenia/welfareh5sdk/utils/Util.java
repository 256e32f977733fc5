/*
 * Small shared helpers: a click throttle kept in one static timestamp, an alphanumeric filter, an
 * orientation check, launching a package by its launch intent, and ending the app.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 通用工具
 */
public class Util {
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * 防止重复点击
     *
     * @return true 表示这次点击可以继续；距上次点击不足 500ms 时为 false
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // A click closer than 500 ms to the last accepted one is refused and does not move the
        // timestamp. For example, a click at 1000 is accepted, one at 1400 is refused, and one at
        // 1500 is accepted.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 只保留字母和数字
     */
    public static String stringFilter(String str) {
        return str.replaceAll("[^a-zA-Z0-9]", "");
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 打开微信
     *
     * @return 微信未安装或无法打开时为 false
     */
    public static boolean openWechat(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            return false;
        }
        try {
            // NEW_TASK lets this start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.e("openWechat: " + e.getMessage());
            return false;
        }
    }

    /**
     * 关闭页面并结束进程
     */
    public static void exitApp(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        // finishAffinity closes this task's activities first; the exit runs for any context.
        System.exit(0);
    }
}
