/*
 * Writes a bitmap as a full-quality PNG into the app's external Pictures directory, naming each
 * file "account_" plus the current milliseconds. It reports success as a boolean instead of
 * throwing.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存到应用自己的 Pictures 目录
 */
public class StorageUtil {

    /**
     * @return 保存成功时为 true
     */
    public static boolean saveImage2AppPictures(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The directory is null when external storage is unavailable. A missing directory is
        // created, and if that fails the method returns false.
        if (bitmap == null || dir == null || (!dir.exists() && !dir.mkdirs())) {
            return false;
        }
        File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.e("saveImage2AppPictures: " + e.getMessage());
            return false;
        }
    }
}
