/*
 * Loads the SDK parameters with Gson from a JSON asset into one static instance that the rest of
 * the SDK reads through getConfig(). Each JSON key fills the field of the same name. Keys absent
 * from the file leave their field null.
 */
package com.lanrenia.welfareh5sdk.data;

import android.content.Context;

import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.utils.LogUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * SDK参数，读取自 assets/sdk7477_config.json
 */
public class SDKConfig {
    private static final String CONFIG_FILE = "sdk7477_config.json";
    private static SDKConfig config;

    private String appId;
    private String tgKey;
    private String ttAppName;
    private String ttAppID;
    private String channelId;
    /**
     * 服务器地址，APIs 的接口都在它之下
     */
    private String baseUrl;

    public static void initSDKConfig(Context context) {
        // try-with-resources closes the reader. On any failure, from a missing asset to bad JSON,
        // the error is only logged and config keeps its old value, which is null if it was never
        // loaded.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            config = new Gson().fromJson(reader, SDKConfig.class);
        } catch (Exception e) {
            LogUtils.e("读取SDK参数失败: " + e.getMessage());
        }
    }

    public static SDKConfig getConfig() {
        return config;
    }

    public String getAppId() {
        return appId;
    }

    public String getTgKey() {
        return tgKey;
    }

    public String getTtAppName() {
        return ttAppName;
    }

    public String getTtAppID() {
        return ttAppID;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
