// Stand-in for the ByteDance AppLog SDK's GameReportHelper: records and logs each call as it was given.
package com.bytedance.applog;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    private static final String TAG = "GameReportHelper";
    /** Every call as "method[arg, ...]", oldest first. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Each event method only ends up here and is logged, whereas the AppLog SDK's helper passes
     * each event on through AppLog.
     */
    private static void record(String method, Object... args) {
        String entry = method + Arrays.asList(args);
        CALLS.add(entry);
        Log.i(TAG, entry);
    }

    public static void onEventLogin(String method, boolean success) {
        record("onEventLogin", method, success);
    }

    public static void onEventRegister(String method, boolean success) {
        record("onEventRegister", method, success);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
            String currency, boolean success, int amount) {
        record("onEventPurchase", type, name, id, count, channel, currency, success, amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        record("onEventCreateGameRole", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        record("onEventUpdateLevel", level);
    }
}
