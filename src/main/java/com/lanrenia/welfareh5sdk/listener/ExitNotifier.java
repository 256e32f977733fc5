/*
 * Game-side callback telling whether an exit was confirmed or cancelled.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 退出游戏回调
 */
public interface ExitNotifier {

    void onSuccess();

    void onCancel();
}
