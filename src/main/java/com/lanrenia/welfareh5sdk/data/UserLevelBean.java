/*
 * Carries the last reported level as a public int, 0 if unset.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 最后一次上报的红包等级
 */
public class UserLevelBean {
    public int level;
}
