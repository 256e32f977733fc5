/*
 * Game-side payment callback keyed by the game's order id; WebDialog calls it with what the H5
 * order page reports.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 支付回调
 */
public interface PayNotifier {

    void onSuccess(String cpOrderID, String extrasParams, String spOrderID);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String errorMsg, String errorAction);
}
