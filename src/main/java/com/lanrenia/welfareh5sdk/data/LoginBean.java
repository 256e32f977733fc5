/*
 * Holds the three strings handed to the game after login: auth, username and uid. Each has a
 * getter and setter with no checks, and unset fields stay null.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 登录成功后回调给游戏的用户信息
 */
public class LoginBean {
    private String auth;
    private String username;
    private String uid;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
