/*
 * Read-only set of six boolean switches from the init response, each read through an is-getter
 * named after its field. A field that is never filled stays Java's default false, so it reads as
 * off.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 初始化开关
 */
public class SwitchBean {
    private boolean privacy_alert_switch;
    private boolean welfare_red_alert;
    private boolean float_ball;
    private boolean regster_fcm;
    private boolean login_fcm;
    private boolean user_ticked_switch;

    public boolean isPrivacy_alert_switch() {
        return privacy_alert_switch;
    }

    public boolean isWelfare_red_alert() {
        return welfare_red_alert;
    }

    public boolean isFloat_ball() {
        return float_ball;
    }

    public boolean isRegster_fcm() {
        return regster_fcm;
    }

    public boolean isLogin_fcm() {
        return login_fcm;
    }

    public boolean isUser_ticked_switch() {
        return user_ticked_switch;
    }
}
