/*
 * Exposes one active activity's title as a public string.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 进行中的福利活动
 */
public class RewardBean {
    public String title;
}
