/*
 * Attaches user identity to Bugly crash reports; the analytics event and session methods have
 * empty bodies. The constructor stores the context in a static field, and setUserInfoToBugly and
 * setDeviceIDToBugly use it to attach key/value user data through CrashReport.putUserData. Because
 * the context is static, creating another instance replaces the context every instance uses.
 */
package com.peltetra.framework;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsBugly  implements InterfaceAnalytics {
    public static final String TAG = "AnalyticsBugly";
    private static final String VERSION = "3.3.3";
    private static final String PLUGINID = "700163";
    /**
     * Shared by all instances and null until the first constructor call, so user data written
     * before then is passed a null context.
     */
    private static Context mContext = null;

    public AnalyticsBugly(Context context) {
        mContext = context;
    }


    // 设置bugly的用户信息
    public void setUserInfoToBugly(String userProfile) {
        String user_id = null; //计费平台生成的user_id
        String game_user_id = null; //游戏内用户id
        String nicke_name = null; //游戏内昵称
        try {
            // optString returns an empty string for a missing key, so absent fields are still
            // written. For example, {"platform_user_id":"42"} stores "42" plus empty game_user_id
            // and nicke_name. Malformed JSON throws here, before any putUserData call, so nothing
            // is written.
            JSONObject json = new JSONObject(userProfile);
            user_id = json.optString("platform_user_id");
            game_user_id = json.optString("game_user_id");
            nicke_name = json.optString("nicke_name");
            CrashReport.putUserData(mContext, "platform_user_id", user_id);
            CrashReport.putUserData(mContext, "game_user_id", game_user_id);
            CrashReport.putUserData(mContext, "nicke_name", nicke_name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDeviceIDToBugly(String deviceID) {
        CrashReport.putUserData(mContext, "device_id", deviceID);
    }

    @Override
    public void setCaptureUncaughtException(boolean isEnable) {

    }

    @Override
    public void setSessionContinueMillis(int milliseconds) {

    }

    @Override
    public void setDebugMode(boolean isDebugMode) {

    }

    @Override
    public void logEvent(String eventID) {

    }

    @Override
    public void logEvent(String eventID, Hashtable<String, String> paramMap) {

    }

    @Override
    public void logError(String errorID, String message) {

    }

    @Override
    public void startSession() {

    }

    @Override
    public void stopSession() {

    }

    @Override
    public void logTimedEventBegin(String eventID) {

    }

    @Override
    public void logTimedEventEnd(String eventID) {

    }

    @Override
    public String getPluginId() {
        return PLUGINID;
    }

    @Override
    public String getPluginVersion() {
        return VERSION;
    }

    @Override
    public String getSDKVersion() {
        // Reports the same constant as getPluginVersion.
        return VERSION;
    }




}
