/*
 * Single callback fired when the policy (and red-packet) pages finish, so initialization can
 * continue.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 隐私协议（及红包页）结束后继续初始化
 */
public interface PolicyListener {

    void onAgree();
}
