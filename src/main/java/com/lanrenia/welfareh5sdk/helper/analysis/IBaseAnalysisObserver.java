/*
 * Contract for an analytics backend. It receives application, activity and fragment lifecycle
 * events, account login, phone login, registration and logout, payment success and role changes.
 * According to the comment, AnalysisHelper hands each event to every observer. GameHelper and
 * WebDialog feed it login, logout and payment events.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;

/**
 * 统计观察者，AnalysisHelper 把每个事件交给所有观察者
 */
public interface IBaseAnalysisObserver {

    void onApplicationCreate(Application application, AppInitParams appInitParams);

    void onLauncherCreate(Context context);

    void onCreate(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onAccountLogin(Context context, String uid, String uname);

    void onLoginByPhone(Context context, String uid, String uname);

    void onRegister(Context context, String uid, String uname);

    /**
     * WebDialog passes isChangeRole as false after the H5 order page reports success.
     */
    void onPaymentSuccess(Context context, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean isChangeRole);

    /**
     * Role data arrives both as separate fields and as the whole gameRoleInfo object.
     */
    void onPlayerInfoChange(Context context, String uid, String uname, String sid, String roleID, String roleName, int level, String score, GameRoleInfo gameRoleInfo);

    /**
     * No Context is passed. GameHelper calls this after clearing the cache, using the uid and
     * username it read beforehand.
     */
    void onLogout(String uid, String uname);

    void onExitApp(Context context, String uid, String uname);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onDestroy(Context context);

    void onFragmentResume(Context c, String name);

    void onFragmentPause(Context c, String name);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
