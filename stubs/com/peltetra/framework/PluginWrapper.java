// Stand-in for the host framework's PluginWrapper: settings (assets/peltetra_framework.properties),
// main-thread posting and activity lifecycle forwarding to the plug-ins' callbacks.
package com.peltetra.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginWrapper {
    static final String TAG = "PluginWrapper";
    private static final String SETTINGS_FILE = "peltetra_framework.properties";

    private static volatile Properties sSettings;
    private static final List<IActivityCallback> sCallbacks = new CopyOnWriteArrayList<>();

    /** Called by the game first; reads the settings once. */
    public static void init(Context context) {
        if (sSettings == null) {
            Properties props = new Properties();
            try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
                props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + SETTINGS_FILE, e);
            }
            sSettings = props;
        }
    }

    /** The shared settings reader; empty until init has run. */
    static Properties settings() {
        Properties props = sSettings;
        if (props == null) {
            Log.w(TAG, "settings read before PluginWrapper.init");
            return new Properties();
        }
        return props;
    }

    static String setting(String key, String defaultValue) {
        return settings().getProperty(key, defaultValue);
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static String getSuportPluginId(String pluginName) {
        return setting("plugin." + pluginName + ".id", null);
    }

    public static String getSuportPluginname(String pluginName) {
        return setting("plugin." + pluginName + ".name", null);
    }

    public static void setActivityCallback(IActivityCallback callback) {
        if (callback != null) {
            sCallbacks.add(callback);
        }
    }

    public static void onResume() {
        for (IActivityCallback callback : new ArrayList<>(sCallbacks)) {
            callback.onResume();
        }
    }

    public static void onPause() {
        for (IActivityCallback callback : new ArrayList<>(sCallbacks)) {
            callback.onPause();
        }
    }

    public static void onDestroy() {
        for (IActivityCallback callback : new ArrayList<>(sCallbacks)) {
            callback.onDestroy();
        }
    }
}
