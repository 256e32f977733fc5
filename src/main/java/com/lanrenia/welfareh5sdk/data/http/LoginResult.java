/*
 * Public fields filled from a login or register response; remainder_time is 0 unless set.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 登录、注册接口的返回
 */
public class LoginResult {
    public String token;
    public String uid;
    public String username;
    /**
     * 是否开启防沉迷
     */
    public boolean anti_addiction;
    /**
     * 防沉迷时今日剩余的游戏时间（秒）
     */
    public int remainder_time;
}
