// Stand-in for the analytics SDK's AnalyAgent: records and logs each call as it was given.
package com.lanrenia.sdk.analy.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanrenia.sdk.analy.api.data.RoleInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AnalyAgent {
    private static final String TAG = "AnalyAgent";
    /** Every call as "method[arg, ...]" (Context arguments left out), oldest first. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String method, Object... args) {
        String entry = method + Arrays.asList(args);
        CALLS.add(entry);
        Log.i(TAG, entry);
    }

    public static class AnalyConfig {
        public final Activity activity;
        public final String appId;
        public final String tgKey;
        public final String channelId;
        public final int statType;
        public final int channelType;
        public final boolean enabled;

        public AnalyConfig(Activity activity, String appId, String tgKey, String channelId,
                int statType, int channelType, boolean enabled) {
            this.activity = activity;
            this.appId = appId;
            this.tgKey = tgKey;
            this.channelId = channelId;
            this.statType = statType;
            this.channelType = channelType;
            this.enabled = enabled;
        }

        @Override
        public String toString() {
            return "AnalyConfig{appId=" + appId + ", tgKey=" + tgKey + ", channelId=" + channelId
                    + ", statType=" + statType + ", channelType=" + channelType + ", enabled=" + enabled + "}";
        }
    }

    public static void setDeubg(boolean debug) {
        record("setDeubg", debug);
    }

    public static void onLauncherCreate(Context context, boolean logSwitch, String oaid, String sdkCode, String sdkVersion) {
        record("onLauncherCreate", logSwitch, oaid, sdkCode, sdkVersion);
    }

    public static void startWithConfigure(AnalyConfig config, ConfigNotifier notifier) {
        record("startWithConfigure", config);
        if (notifier != null) {
            notifier.onFinish(0, "configured appId=" + config.appId + " channel=" + config.channelId);
        }
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void onLogin(String uid, String username) {
        record("onLogin", uid, username);
    }

    public static void onLoginWithPhone(String uid, String username) {
        record("onLoginWithPhone", uid, username);
    }

    public static void onRegister(String uid, String username) {
        record("onRegister", uid, username);
    }

    public static void onPayment(String uid, String username, String orderId, String productId, String amount,
            String currency, String roleId, String serverId, RoleInfoBean roleInfo) {
        record("onPayment", uid, username, orderId, productId, amount, currency, roleId, serverId, roleInfo);
    }

    public static void setGameRoleInfo(String uid, String username, String serverId, String roleId,
            String roleName, String roleLevel, RoleInfoBean roleInfo) {
        record("setGameRoleInfo", uid, username, serverId, roleId, roleName, roleLevel, roleInfo);
    }

    public static void onLogout(String uid, String username) {
        record("onLogout", uid, username);
    }

    public static void onExitApp(String uid, String username) {
        record("onExitApp", uid, username);
    }
}
