/*
 * Keeps the SDK's runtime state in one lazily created, process-wide instance. This covers init
 * progress and result, app info and switches from the server, login status and user, current role,
 * red-packet level, floating-ball icon and token. Fields are plain and set through setters with no
 * locking beyond instance creation, so every part of the SDK reads whatever was stored last.
 * getToken is the one accessor with logic: it falls back to the token saved on disk.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

/**
 * SDK运行时的状态缓存
 */
public class CacheHelper {
    private static volatile CacheHelper cache;

    /**
     * All three enums start at NONE in the fields below, so NONE means nothing has been recorded
     * yet.
     */
    public enum InitStatus {NONE, INIT}

    public enum InitResult {NONE, FAILED, SUCCESS}

    public enum LoginStatus {NONE, LOGIN, REGISTER}

    private InitStatus initStatus = InitStatus.NONE;
    private InitResult initResult = InitResult.NONE;
    /**
     * The activity passed to setInitActivity is held here until another replaces it.
     */
    private Activity initActivity;
    private AppInfoBean appInfo;
    private SwitchBean switchBean;
    private LoginStatus loginStatus = LoginStatus.NONE;
    private LoginBean loginBean;
    private GameRoleInfo gameRoleInfo;
    /**
     * 最后一次上报成功的红包等级
     */
    private String redPacketLevel;
    /**
     * 悬浮球当前的图标（raw 资源名）
     */
    private String floatStyle = "sdk7477_ic_float";
    /**
     * This uid is kept apart from the uid inside loginBean; the two are set through different
     * setters.
     */
    private String uid;
    private String token;
    private UserInfo mUserInfo;
    private boolean reportGameInfo;

    public static CacheHelper getCache() {
        if (cache == null) {
            synchronized (CacheHelper.class) {
                if (cache == null) {
                    cache = new CacheHelper();
                }
            }
        }
        return cache;
    }

    public InitStatus getInitStatus() {
        return initStatus;
    }

    public void setInitStatus(InitStatus initStatus) {
        this.initStatus = initStatus;
    }

    public InitResult getInitResult() {
        return initResult;
    }

    public void setInitResult(InitResult initResult) {
        this.initResult = initResult;
    }

    public Activity getInitActivity() {
        return initActivity;
    }

    public void setInitActivity(Activity initActivity) {
        this.initActivity = initActivity;
    }

    public AppInfoBean getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    public SwitchBean getSwitchBean() {
        return switchBean;
    }

    public void setSwitchBean(SwitchBean switchBean) {
        this.switchBean = switchBean;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        this.gameRoleInfo = gameRoleInfo;
    }

    public String getRedPacketLevel() {
        return redPacketLevel;
    }

    public void setRedPacketLevel(String redPacketLevel) {
        this.redPacketLevel = redPacketLevel;
    }

    public String getFloatStyle() {
        return floatStyle;
    }

    public void setFloatStyle(String floatStyle) {
        this.floatStyle = floatStyle;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 本次未登录时取上次保存的 token
     */
    public String getToken(Context context) {
        // For example, a token never set or set to "" returns the value saved under h5sdk_token,
        // the same key WelfateApi.login checks for auto login. A non-empty in-memory token always
        // wins.
        return TextUtils.isEmpty(token) ? SPUtil.get(context, "h5sdk_token") : token;
    }

    public void setToken(String token) {
        // Stores the token only in memory; it does not write the h5sdk_token preference that
        // getToken falls back to.
        this.token = token;
    }

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public void setReportGameInfo(boolean reportGameInfo) {
        this.reportGameInfo = reportGameInfo;
    }
}
