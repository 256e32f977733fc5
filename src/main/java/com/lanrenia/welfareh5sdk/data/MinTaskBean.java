/*
 * Exposes its single value, coin, as a public string field.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 新人红包任务
 */
public class MinTaskBean {
    public String coin;
}
