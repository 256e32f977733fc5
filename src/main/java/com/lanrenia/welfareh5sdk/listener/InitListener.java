/*
 * Game-side callback for the SDK initialization result, with a code and message on failure.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 初始化回调
 */
public interface InitListener {

    void onSuccess();

    void onFailed(int code, String message);
}
