/*
 * Holds the user's id_card value as a public string field.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 用户信息
 */
public class UserInfo {
    public String id_card;
}
