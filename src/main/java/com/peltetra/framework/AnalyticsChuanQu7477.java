/*
 * Turns game role events into WelfareH5SDK role-data reports. logEvent(String, Hashtable) reads
 * role fields from the parameter map and converts the timestamp from seconds to milliseconds. It
 * then maps three event ids to report types on the main thread and calls roleInfoReport, which
 * fills a GameRoleInfo and sends it with the stored context as an Activity. A "custom" event only
 * parses and logs its JSON. The remaining interface methods do nothing, and the id and version
 * getters return null.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsChuanQu7477 implements InterfaceAnalytics {

    private final static String TAG = "AnalyticsChuanqu7477";
    /**
     * The constructor casts the context to Activity, so a non-Activity context throws
     * ClassCastException when the object is built; roleInfoReport casts it again when reporting.
     */
    private final Context mContext;


    public AnalyticsChuanQu7477(Context context) {
        mContext = (Activity) context;
        Hashtable<String, String> developerInfo = Wrapper.getDeveloperInfo();
        configDeveloperInfo(developerInfo);
    }

    /**
     * 数据统计事件
     */
    @Override
    public void logEvent(String eventId, Hashtable<String, String> paramMap) {
        Log.d(TAG, "logEvent(String, Hashtable) invoked!");
        Log.d(TAG, "eventId = " + eventId);
        Log.d(TAG, "events = " + paramMap);

        // paramMap must not be null. A missing key gives null, which is passed on unchanged,
        // except for vip_level and level, where null makes roleInfoReport skip the report.
        final String roleId = paramMap.get("game_user_id");
        final String roleName = paramMap.get("game_user_name");
        final String roleLevel = paramMap.get("level");
        final String serverId = paramMap.get("server_id");
        final  String registerTime = paramMap.get("timestamp");
        final  String serverName = paramMap.get("server_name");
        final  String vip = paramMap.get("vip_level");
        // The timestamp is taken as seconds and scaled to milliseconds, e.g. "1000" becomes
        // 1000000; a missing timestamp gives 0. Non-numeric text throws NumberFormatException on
        // the calling thread, before anything is posted to the main thread.
        final long regTime = registerTime != null ? Long.parseLong(registerTime) * 1000 : 0;
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Event ids map to the documented types: completed_registration to 1 (create
                // role), completed_login to 3 (login), user_update to 2 (level up). Other ids do
                // nothing. A null eventId throws here on the main thread, because equals is called
                // on it.
                if (eventId.equals("completed_registration")) {
                    Log.d(TAG, "--------- 创建角色 --------");
                    roleInfoReport(1,roleId,roleName,roleLevel,serverId,serverName,vip,regTime);
                } else if (eventId.equals("completed_login")) {
                    Log.d(TAG, "--------- 角色登陆 --------");
                    roleInfoReport(3,roleId,roleName,roleLevel,serverId,serverName,vip,regTime);
                } else if (eventId.equals("user_update")) {
                    Log.d(TAG, "------ 角色升级_start ------");
                    roleInfoReport(2,roleId,roleName,roleLevel,serverId,serverName,vip,regTime);
                    Log.d(TAG, "------ 角色升级_end ------");
                } else if ("custom".equals(eventId)) {
                    Log.d(TAG, " custom analytics invoke!");
                    // Unlike the other fields, this value is read from the map when the runnable
                    // runs on the main thread, not when logEvent is called.
                    String customInfo = paramMap.get("custom_event_name");
                    try {
                        Log.d(TAG, "EVENT_NAME_CUSTOM start! ==== "
                                + "EVENT_PARAM_CUSTOM_EVENT_NAME:---" + customInfo);

                        // A malformed JSON string throws JSONException, which is printed, and the
                        // success line is not logged.
                        JSONObject customJson = new JSONObject(customInfo);
                        customJson.optString("eventName");
                        customJson.optString("eventKey");
                        customJson.optString("eventValue");
                        Log.d(TAG, "  custom analytics success ");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
    /**
     * 上报角色信息
     * @param eventType
     *            事件类型  1.创建角色	2.角色升级	3.角色登陆
     * @param roleId
     *            角色id
     * @param roleName
     *            角色名称
     * @param roleLevel
     *            角色等级
     * @param serverId
     *            服务器ID
     * @param serverName
     *            服务器名称
     * @param vipLevel
     *            VIP等级
     *
     */
    private void roleInfoReport(
            int eventType,
            String roleId,
            String roleName,
            String roleLevel,
            String serverId,
            String serverName,
            String vipLevel,
            long registerTime) {
        Log.d(TAG, "roleInfoReport type == " + eventType);
        // vipLevel and roleLevel must be decimal integer strings. Null or other text skips the
        // report.
        int vip, level;
        try {
            vip = Integer.parseInt(vipLevel);
            level = Integer.parseInt(roleLevel);
        } catch (NumberFormatException e) {
            Log.e(TAG, "roleInfoReport skipped: " + e.getMessage());
            return;
        }
        // Fields with no source in the event get placeholders: "default" for party, power and
        // recharge or login statistics, and "0" for the balance. The inline comments note these
        // fields must not be empty.
        GameRoleInfo info = new GameRoleInfo();
        info.setCurrentFlag(eventType);                                     // 上报类型
        info.setPartyName("default");                                        // 角色所属帮派名，非空，若无工会值为"default"或"无"
        info.setVipLevel(vip);                           // vip等级
        info.setGameRoleID(roleId);                                          // 角色ID （创建这条记录的角色ID）
        info.setGameRoleName(roleName);                                      // 角色名称（创建这条记录的角色名称）
        info.setServerName(serverName);                                      // 游戏区服名称（创建这条记录的区服名称）

        // The same millisecond value fills both the server start time and the role creation time,
        // as a decimal string; it is "0" when the event had no timestamp.
        info.setServerStartTime(String.valueOf(registerTime));                                // 游戏服开启的时间
        info.setServerID(serverId);                                          // 游戏区服ID（创建这条记录的区服ID）
        info.setGameBalance("0");                                            // 角色游戏币余额  , 非空
        info.setGameRoleLevel(level);                                 // 游戏角色等级
        info.setCreateRoleTime(String.valueOf(registerTime));                                   // 角色创建时间  非空
        info.setGameRolePower("default");                                    // 角色战力 非空 没有为：default 字符串
        info.setRoleAccumulatesRecharge("default");
        info.setRoleRechargeDay("default");
        info.setRoleCumulativeLoginDays("default");
        // The last login time is the device clock in milliseconds when the report is built, not a
        // value from the event.
        info.setRoleLastLoginTime(""+System.currentTimeMillis());

        Log.d(TAG, "roleInfoReport: TYPE=" + eventType + "\n" + info + "\n");
        WelfareH5SDK.getSDK().reportRoleData((Activity) mContext, info);
    }

    private void configDeveloperInfo(Hashtable<String, String> developerInfo) {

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
        // This getter and the two version getters return null rather than identifiers.
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return null;
    }


}
