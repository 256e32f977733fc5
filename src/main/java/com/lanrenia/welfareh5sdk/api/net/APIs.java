/*
 * Builds every server endpoint once, when the class is first loaded, by appending a fixed relative
 * path to SDKConfig's base URL. SDKConfig.initSDKConfig must have succeeded before that first use.
 * getConfig() returns null until then, and the dereference would fail class initialization.
 */
package com.lanrenia.welfareh5sdk.api.net;

import com.lanrenia.welfareh5sdk.data.SDKConfig;

/**
 * 接口地址，都在SDK参数的服务器地址之下
 */
public class APIs {
    /**
     * Paths are joined with no separator, so the base URL needs its trailing slash. The values are
     * fixed for the life of the class; later config changes don't alter them.
     */
    private static final String BASE = SDKConfig.getConfig().getBaseUrl();

    public static final String APP_INFO = BASE + "api/app/info";
    public static final String SWITCH_INIT = BASE + "api/app/switch";
    public static final String WHITE_LIST = BASE + "api/device/white_list";
    public static final String DEVICE_BANNED = BASE + "api/device/banned";
    public static final String ACCOUNT_LOGIN = BASE + "api/user/login";
    public static final String SEND_SMS = BASE + "api/sms/send";
    public static final String PHONE_LOGIN = BASE + "api/user/phone_login";
    public static final String AUTO_LOGIN = BASE + "api/user/auto_login";
    public static final String USER_INFO = BASE + "api/user/info";
    public static final String REGISTER = BASE + "api/user/register";
    public static final String ACCOUNTREGISTER = BASE + "api/user/account_register";
    public static final String GAME_NOTICE = BASE + "api/notice/game";
    public static final String USER_NOTICE = BASE + "api/notice/user";
    public static final String REWARD = BASE + "api/welfare/reward";
    public static final String REAL_NAME = BASE + "api/user/real_name";
    public static final String MIN_TASK = BASE + "api/welfare/min_task";
    public static final String REPORT_ROLE_INFO = BASE + "api/role/report";
    public static final String USER_LEVEL = BASE + "api/role/level";

    /**
     * 用户中心页
     */
    public static final String CENTER_URL = BASE + "h5/center";
    /**
     * 订单页
     */
    public static final String ORDER_URL = BASE + "h5/order";
}
