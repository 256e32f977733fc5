/*
 * A static facade over HttpUtil: each method passes its arguments unchanged to the matching
 * HttpUtil call. Results arrive only through the HttpCallback, since nothing is returned.
 */
package com.lanrenia.welfareh5sdk.net;

import android.content.Context;

import com.lanrenia.welfareh5sdk.utils.HttpUtil;

import java.util.Map;

public class HttpController {

    public static void doGet(Context context, String url, final HttpUtil.HttpCallback httpCallback) {
        HttpUtil.doGet(context, url, httpCallback);
    }

    /**
     * Routes to HttpUtil's separate doGetWithoutDeviceId rather than doGet; the difference lives
     * in HttpUtil.
     */
    public static void doGetWithoutDeviceId(Context context, String url, final HttpUtil.HttpCallback httpCallback) {
        HttpUtil.doGetWithoutDeviceId(context, url, httpCallback);
    }


    public static void doGet(Context context, String url, Map<String, String> params, final HttpUtil.HttpCallback httpCallback) {
        HttpUtil.doGet(context, url, params, httpCallback);
    }

    public static void doGetWithoutDeviceId(Context context, String url, Map<String, String> params, final HttpUtil.HttpCallback httpCallback) {
        HttpUtil.doGetWithoutDeviceId(context, url, params, httpCallback);
    }

    public static void doPost(Context context, String url, final HttpUtil.HttpCallback httpCallback) {
        HttpUtil.doPost(context, url, httpCallback);
    }

    public static void doPost(Context context, String url, Map<String, String> params, final HttpUtil.HttpCallback httpCallback) {
        HttpUtil.doPost(context, url, params, httpCallback);
    }

    /**
     * Unlike the other calls it takes no Context, and it maps to HttpUtil.loadImg.
     */
    public static void getImageBitmap(String url, HttpUtil.HttpCallback httpCallback) {
        HttpUtil.loadImg(url, httpCallback);
    }

}
