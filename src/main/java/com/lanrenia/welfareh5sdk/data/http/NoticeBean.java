/*
 * One notice; WelfateApi shows its title and content in a dialog.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 公告
 */
public class NoticeBean {
    public String title;
    public String content;
}
