/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * which returns 0 for an unknown name. init must run before any lookup, since every method reads
 * the stored context. It keeps the application context, so no Activity is held.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;

/**
 * 按名字查找资源id
 */
public class RUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static int get(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int id(String name) {
        return get(name, "id");
    }

    public static int layout(String name) {
        return get(name, "layout");
    }

    public static int style(String name) {
        return get(name, "style");
    }

    public static int raw(String name) {
        return get(name, "raw");
    }

    public static int drawable(String name) {
        return get(name, "drawable");
    }

    public static int color(String name) {
        return get(name, "color");
    }

    public static int string(String name) {
        return get(name, "string");
    }
}
