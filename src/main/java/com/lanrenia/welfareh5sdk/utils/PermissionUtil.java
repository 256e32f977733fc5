/*
 * Asks for runtime permissions and reports the outcome to one PermissionCallback. request answers
 * on the main looper when every permission is already held; otherwise it stores the callback in a
 * static field and asks the system with request code 7477. onRequestPermissionsResult, which the
 * activity must forward, takes and clears that stored callback and sorts the answer. Only one
 * request can wait at a time, because a later request replaces the stored callback.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请；结果由 SDKActivity 交回 onRequestPermissionsResult
 */
public class PermissionUtil {
    private static final int REQUEST_CODE = 7477;
    private static PermissionCallback pendingCallback;

    public static void request(Context context, String[] permissions, PermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // answer later on the main looper, as an asked request does, so the screen is built first
            new Handler(Looper.getMainLooper()).post(callback::onPermissionGranted);
        } else if (context instanceof Activity) {
            pendingCallback = callback;
            ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), REQUEST_CODE);
        } else {
            // Without an Activity no system prompt can be shown, so each missing permission is
            // rejected at once.
            callback.onPermissonReject(denied.toArray(new String[0]));
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallback;
        // Other request codes, or a second delivery after the callback was taken, are ignored.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pendingCallback = null;
        List<String> denied = new ArrayList<>();
        boolean canAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // One denied permission that may still be explained is enough: a permission denied
                // once plus one denied for good goes to shouldShowRational, not onPermissonReject.
                canAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        String[] rejected = denied.toArray(new String[0]);
        if (denied.isEmpty()) {
            callback.onPermissionGranted();
        } else if (canAskAgain) {
            callback.shouldShowRational(rejected, true);
        } else {
            callback.onPermissonReject(rejected);
        }
    }
}
