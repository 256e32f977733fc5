/*
 * Game-side logout callback; GameHelper calls onSuccess after clearing the login state.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 注销回调
 */
public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String message);
}
