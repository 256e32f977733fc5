package com.lanrenia.welfareh5sdk.data.http;

/**
 * 接口返回的基础数据，code 为 1 表示成功
 */
public class BaseData {
    public int code;
    public String msg;
}
