/*
 * Read-only app settings filled from the app info response, with getters and no setters.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 应用信息
 */
public class AppInfoBean {
    private String appid;
    /**
     * 需要上报的红包等级，逗号分隔，升序
     */
    private String lelire;
    /**
     * 微信公众号
     */
    private String public_accounts;
    private String policy_url;

    public String getAppid() {
        return appid;
    }

    public String getLelire() {
        return lelire;
    }

    public String getPublic_accounts() {
        return public_accounts;
    }

    public String getPolicy_url() {
        return policy_url;
    }
}
