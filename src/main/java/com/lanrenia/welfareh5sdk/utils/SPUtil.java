/*
 * Reads and writes one private SharedPreferences file, picking the typed getter or putter from the
 * runtime class of the default or stored value.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取：布尔、整数或字符串，类型由默认值（或存入的值）决定
 */
public class SPUtil {
    private static final String SP_NAME = "welfare_h5_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences sp = sp(context);
        Object value;
        // The default picks the getter: false reads a boolean, 0 reads an int, and any other
        // default must be a String or null and is read as a string.
        if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else {
            value = sp.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    public static String get(Context context, String key) {
        return get(context, key, "");
    }

    public static void save(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type is saved as its toString text, so it must be read back with a String
            // default.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
