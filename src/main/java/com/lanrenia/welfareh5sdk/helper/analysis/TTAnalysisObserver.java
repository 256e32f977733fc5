/*
 * Reports game account, payment, role and session events to the AppLog analytics library for
 * IBaseAnalysisObserver. onLauncherCreate must run first: it initializes AppLog and registers an
 * OAID listener. Login, register, payment and role callbacks send an event and then set AppLog's
 * user unique ID to uid. Logout and exit send an event and then clear that ID with null.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.lanrenia.sdk.analy.api.PayChannels;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :头条统计
 */

public class TTAnalysisObserver implements IBaseAnalysisObserver {

    @Override
    public void onLauncherCreate(Context context) {
        // String.valueOf always hands initToutiaoAd a non-null String, so only its empty-appId
        // check decides whether AppLog is set up.
        initToutiaoAd(context, String.valueOf(SDKConfig.getConfig().getTtAppName()), String.valueOf(SDKConfig.getConfig().getTtAppID()));
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume(Context context) {
        AppLog.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        AppLog.onPause(context);
    }

    @Override
    public void onAccountLogin(Context context, String uid, String uname) {
        Log.d("TTAnalysis", "onAccountLogin() called");
        // The event goes first and the uid is bound after it. The "account_login" method name is
        // what tells this path apart from the "phone_login" one below, which uses the same call.
        GameReportHelper.onEventLogin("account_login", true);
        AppLog.setUserUniqueID(uid);
    }

    @Override
    public void onLoginByPhone(Context context, String uid, String uname) {
        Log.d("TTAnalysis", "onLoginByPhone() called");
        GameReportHelper.onEventLogin("phone_login", true);
        AppLog.setUserUniqueID(uid);
    }

    @Override
    public void onRegister(Context context, String uid, String uname) {
        Log.d("TTAnalysis", "onRegister() called");
        // Registration uses onEventRegister rather than onEventLogin; the uid is bound afterwards,
        // as for logins.
        GameReportHelper.onEventRegister("account_register", true);
        AppLog.setUserUniqueID(uid);
    }

    @Override
    public void onPaymentSuccess(Context context, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean isChangeRole) {
        // Content type is null and quantity is fixed at 1, so each order counts as one unit. The
        // success flag is hard-coded true. The int cast drops any fractional part of the amount.
        GameReportHelper.onEventPurchase(null,
                orderInfo.getProductName(),
                orderInfo.getProductID(),
                1,
                PayChannels.getPayChannel(orderInfo.getPayChannel()),
                orderInfo.getCurrencyCode(),
                true,
                (int) orderInfo.getAmount());
        AppLog.setUserUniqueID(uid);
    }

    @Override
    public void onPlayerInfoChange(Context context, String uid, String uname, String sid, String roleID, String roleName, int level, String score, GameRoleInfo gameRoleInfo) {
        Log.d("TTAnalysis", "onPlayerInfoChange() called with: context = [" + context + "], uid = [" + uid + "], uname = [" + uname + "], sid = [" + sid + "], roleID = [" + roleID + "], roleName = [" + roleName + "], level = [" + level + "], score = [" + score + "], gameRoleInfo = [" + gameRoleInfo + "]");
        try {
            // game_role_info is sent on every call and is built from the separate parameters, not
            // from gameRoleInfo. The level goes in as a JSON number and score as a string.
            JSONObject roleObj = new JSONObject();
            roleObj.put("user_id", uid);
            roleObj.put("user_name", uname);
            roleObj.put("game_server_id", sid);
            roleObj.put("game_role_id", roleID);
            roleObj.put("game_role_name", roleName);
            roleObj.put("game_role_level", level);
            roleObj.put("score", score);
            AppLog.onEventV3("game_role_info", roleObj);

            // currentFlag 1 reports role creation with gameRoleInfo's role ID, and 2 reports its
            // level. Any other value adds nothing beyond game_role_info. gameRoleInfo is read
            // without a null check.
            if (gameRoleInfo.getCurrentFlag() == 1) {
                GameReportHelper.onEventCreateGameRole(gameRoleInfo.getGameRoleID());
            } else if (gameRoleInfo.getCurrentFlag() == 2) {
                GameReportHelper.onEventUpdateLevel(gameRoleInfo.getGameRoleLevel());
            }
            AppLog.setUserUniqueID(uid);

        } catch (JSONException e) {
            // If a put fails, neither the event nor the unique ID update happens.
            e.printStackTrace();
        }
    }

    @Override
    public void onLogout(String uid, String uname) {
        Log.d("TTAnalysis", "onLogout() called with: uid = [" + uid + "], uname = [" + uname + "]");
        try {
            JSONObject roleObj = new JSONObject();
            roleObj.put("user_id", uid);
            roleObj.put("user_name", uname);
            AppLog.onEventV3("logout", roleObj);
            // The event is sent while the uid is still set. Later events carry no user ID until
            // the next login.
            AppLog.setUserUniqueID(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExitApp(Context context, String uid, String uname) {
        try {
            JSONObject roleObj = new JSONObject();
            roleObj.put("user_id", uid);
            roleObj.put("user_name", uname);
            AppLog.onEventV3("exit", roleObj);
            AppLog.setUserUniqueID(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * With an empty appId this logs and returns, so AppLog stays uninitialized even though the
     * other callbacks keep calling it.
     */
    private void initToutiaoAd(Context context, String appName, String appId) {
        LogUtils.i("头条SDK ttAppName->" + appName);
        LogUtils.i("头条SDK ttAppId->" + appId);
        if (TextUtils.isEmpty(appId)) {
            LogUtils.i("initToutiaoAd: aid 为空，不初始化");
            return;
        }

        try {

            // 设置应用的基本信息。
            String channelId = AnalysisHelper.getInstance().getChannelID(CacheHelper.getCache().getInitActivity());
            LogUtils.d("toutiao channel : " + channelId);
            InitConfig config = new InitConfig(appId, channelId);
            // Uri config 0 and play tracking are set before AppLog.init reads the config.
            config.setUriConfig(0);
            config.setEnablePlay(true);

            AppLog.init(context, config);

            // The listener is registered after init. Its callback keeps context and saves each
            // loaded OAID under "DEVICE_OAID".
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(Oaid oaid) {
                    LogUtils.i("initToutiaoAd onOaidLoaded: " + oaid.id);
                    SPUtil.save(context, "DEVICE_OAID", oaid.id);
                }
            });
        } catch (Exception e) {
            // Any setup failure is logged here, and launcher creation carries on without
            // analytics.
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onFragmentResume(Context c, String name) {

    }

    @Override
    public void onFragmentPause(Context c, String name) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Empty because AppLog is set up in onLauncherCreate, not at Application creation.
     */
    @Override
    public void onApplicationCreate(Application application, AppInitParams appInitParams) {

    }
}
