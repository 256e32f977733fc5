/*
 * Receives a permission request's result: all granted, some refused with their names, or refused
 * ones that may be explained and asked for again.
 */
package com.lanrenia.welfareh5sdk.utils.permission;

/**
 * 权限申请结果
 */
public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissonReject(String[] permissions);

    /**
     * 被拒绝的权限中有可以再次说明并申请的
     *
     * @param isOnce true 表示用户只拒绝了一次（未选择不再询问）
     */
    void shouldShowRational(String[] permissions, boolean isOnce);
}
