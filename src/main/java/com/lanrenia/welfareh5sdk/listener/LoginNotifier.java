/*
 * Game-side login callback; GameHelper passes the LoginBean on success or a message on failure.
 */
package com.lanrenia.welfareh5sdk.listener;

import com.lanrenia.welfareh5sdk.data.LoginBean;

/**
 * 登录回调
 */
public interface LoginNotifier {

    void onSuccess(LoginBean loginBean);

    void onFailed(String message);
}
