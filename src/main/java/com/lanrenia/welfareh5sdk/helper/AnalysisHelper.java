/*
 * Fans every analysis event out to a fixed pair of observers, YXKJAnalysisObserver then
 * TTAnalysisObserver, by calling the same method on each in list order. One process-wide instance
 * is created lazily in getInstance. The helper adds no state or filtering of its own, so each
 * observer sees exactly the arguments passed here. If the first observer throws, the second is not
 * called for that event.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.analysis.IBaseAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.TTAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.YXKJAnalysisObserver;

import java.util.Arrays;
import java.util.List;

/**
 * 统计：每个事件交给自带统计（YXKJ）和头条统计（TT）
 */
public class AnalysisHelper {
    private static volatile AnalysisHelper instance;
    /**
     * Arrays.asList gives a fixed-size list, so observers can't be added or removed at run time.
     * The order here is the order of every call.
     */
    private final List<IBaseAnalysisObserver> observers = Arrays.asList(new YXKJAnalysisObserver(), new TTAnalysisObserver());

    public static AnalysisHelper getInstance() {
        if (instance == null) {
            synchronized (AnalysisHelper.class) {
                if (instance == null) {
                    instance = new AnalysisHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 渠道号，来自SDK参数
     */
    public String getChannelID(Activity activity) {
        // Reads the channel from the loaded SDKConfig. getConfig() returns null before
        // initSDKConfig succeeds, so the config must be loaded first.
        return SDKConfig.getConfig().getChannelId();
    }

    public void onApplicationCreate(Application application) {
        // Each observer receives its own new, empty AppInitParams.
        for (IBaseAnalysisObserver observer : observers) observer.onApplicationCreate(application, new AppInitParams());
    }

    public void onLauncherCreate(Context context) {
        for (IBaseAnalysisObserver observer : observers) observer.onLauncherCreate(context);
    }

    public void onResume(Context context) {
        for (IBaseAnalysisObserver observer : observers) observer.onResume(context);
    }

    public void onPause(Context context) {
        for (IBaseAnalysisObserver observer : observers) observer.onPause(context);
    }

    public void onAccountLogin(Context context, String uid, String uname) {
        for (IBaseAnalysisObserver observer : observers) observer.onAccountLogin(context, uid, uname);
    }

    public void onLoginByPhone(Context context, String uid, String uname) {
        for (IBaseAnalysisObserver observer : observers) observer.onLoginByPhone(context, uid, uname);
    }

    public void onRegister(Context context, String uid, String uname) {
        for (IBaseAnalysisObserver observer : observers) observer.onRegister(context, uid, uname);
    }

    public void onPaymentSuccess(Context context, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean isChangeRole) {
        // isChangeRole and both info objects are passed on unchanged for each observer to
        // interpret.
        for (IBaseAnalysisObserver observer : observers) observer.onPaymentSuccess(context, uid, uname, orderInfo, gameRoleInfo, isChangeRole);
    }

    public void onPlayerInfoChange(Context context, String uid, String uname, String sid, String roleID, String roleName, int level, String score, GameRoleInfo gameRoleInfo) {
        for (IBaseAnalysisObserver observer : observers) observer.onPlayerInfoChange(context, uid, uname, sid, roleID, roleName, level, score, gameRoleInfo);
    }

    /**
     * Logout carries no Context, unlike the other events.
     */
    public void onLogout(String uid, String uname) {
        for (IBaseAnalysisObserver observer : observers) observer.onLogout(uid, uname);
    }

    public void onExitApp(Context context, String uid, String uname) {
        for (IBaseAnalysisObserver observer : observers) observer.onExitApp(context, uid, uname);
    }
}
