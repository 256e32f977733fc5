/*
 * Copies text to the system clipboard as a plain-text clip labelled "Text", replacing the current
 * clip.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板
 */
public class ClipboardUtil {

    public static void put(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("Text", text));
    }
}
