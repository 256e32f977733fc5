/*
 * Read-only result of the white-list and ban checks, exposed through getters. Booleans stay false
 * and strings null when never filled.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 白名单与封禁检查的结果
 */
public class PublicBean {
    private boolean whiteList;
    private String device;
    private boolean normalDevice;
    private String device_id;

    public boolean isWhiteList() {
        return whiteList;
    }

    public String getDevice() {
        return device;
    }

    public boolean isNormalDevice() {
        return normalDevice;
    }

    public String getDevice_id() {
        return device_id;
    }
}
