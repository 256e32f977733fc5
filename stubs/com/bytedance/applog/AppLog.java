// Stand-in for the ByteDance AppLog SDK's AppLog: records and logs each call as it was given.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppLog {
    private static final String TAG = "AppLog";
    /** Every call as "method[arg, ...]" (Context arguments left out), oldest first. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String method, Object... args) {
        String entry = method + Arrays.asList(args);
        CALLS.add(entry);
        Log.i(TAG, entry);
    }

    public static void init(Context context, InitConfig config) {
        record("init", config);
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID", id);
    }

    public static void onEventV3(String event, JSONObject params) {
        record("onEventV3", event, params);
    }

    /** Only records the call; nothing loads an OAID here. */
    public static void setOaidObserver(IOaidObserver observer) {
        record("setOaidObserver");
    }
}
