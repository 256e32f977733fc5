// Stand-in for the host framework's Wrapper: developer info and per-plug-in parameters from the settings.
package com.peltetra.framework;

import java.util.Hashtable;
import java.util.Properties;

public class Wrapper {
    private static final String DEVELOPER_PREFIX = "developer.";

    public static Hashtable<String, String> getDeveloperInfo() {
        Hashtable<String, String> info = new Hashtable<>();
        Properties props = PluginWrapper.settings();
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith(DEVELOPER_PREFIX)) {
                info.put(key.substring(DEVELOPER_PREFIX.length()), props.getProperty(key));
            }
        }
        return info;
    }

    public static String getSDKParm_r_order_url(String pluginName) {
        return PluginWrapper.setting("r_order_url." + pluginName, "");
    }
}
