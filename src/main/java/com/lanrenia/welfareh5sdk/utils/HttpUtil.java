/*
 * Every request runs on a shared thread pool. It form-encodes the parameters, sends them as the
 * URL query for GET or as the body for POST, and reads the whole response as UTF-8. The text, or
 * null after an IOException, is posted to the callback on the main thread. Images go through the
 * same pool and return a Bitmap. Callbacks are raw types, so callers receive a String for requests
 * and a Bitmap for images.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：在后台线程执行，结果（失败时为 null）回到主线程。
 * 除 WithoutDeviceId 的请求外，都带上设备id，以及已登录时的 token。
 */
public class HttpUtil {

    public interface HttpCallback<T> {
        void onResult(T result);
    }

    /**
     * A cached pool creates threads on demand and reuses idle ones, so many requests can run at
     * once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 10000;

    public static void doGet(Context context, String url, HttpCallback httpCallback) {
        // Passes an empty map so the common parameters are still added.
        doGet(context, url, new HashMap<>(), httpCallback);
    }

    public static void doGet(Context context, String url, Map<String, String> params, HttpCallback httpCallback) {
        request("GET", url, withCommonParams(context, params), httpCallback);
    }

    public static void doGetWithoutDeviceId(Context context, String url, HttpCallback httpCallback) {
        doGetWithoutDeviceId(context, url, new HashMap<>(), httpCallback);
    }

    public static void doGetWithoutDeviceId(Context context, String url, Map<String, String> params, HttpCallback httpCallback) {
        request("GET", url, params, httpCallback);
    }

    public static void doPost(Context context, String url, HttpCallback httpCallback) {
        doPost(context, url, new HashMap<>(), httpCallback);
    }

    public static void doPost(Context context, String url, Map<String, String> params, HttpCallback httpCallback) {
        request("POST", url, withCommonParams(context, params), httpCallback);
    }

    public static void loadImg(String url, HttpCallback<Bitmap> httpCallback) {
        EXECUTOR.execute(() -> {
            // Stays null when the connection fails or BitmapFactory cannot decode the data, and
            // the callback then receives null.
            Bitmap bitmap = null;
            try {
                HttpURLConnection conn = open(url);
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                LogUtils.e("loadImg: " + e.getMessage());
            }
            postResult(httpCallback, bitmap);
        });
    }

    private static Map<String, String> withCommonParams(Context context, Map<String, String> params) {
        // Copies the caller's map so the added parameters do not change it.
        Map<String, String> all = new HashMap<>(params);
        // put replaces any device_id the caller supplied.
        all.put("device_id", DeviceUtil.get7477DeviceId(context));
        String token = CacheHelper.getCache().getToken(context);
        // A token the caller supplies is kept. The cached token is added only when the caller gave
        // none and it is non-empty.
        if (!all.containsKey("token") && !TextUtils.isEmpty(token)) {
            all.put("token", token);
        }
        return all;
    }

    private static void request(String method, String url, Map<String, String> params, HttpCallback callback) {
        EXECUTOR.execute(() -> {
            String result = null;
            try {
                String query = encode(params);
                boolean get = "GET".equals(method);
                // GET appends the query only when there are parameters: url U with {a:1} becomes
                // "U?a=1", while an empty map leaves U unchanged.
                HttpURLConnection conn = open(get && !query.isEmpty() ? url + "?" + query : url);
                conn.setRequestMethod(method);
                if (!get) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // The body must be written before getInputStream below, which sends the
                    // request and waits for the response.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(query.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // HttpURLConnection throws an IOException here for error statuses of 400 and
                // above, so those responses give a null result.
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    // Always decodes as UTF-8, whatever charset the response header names.
                    result = bytes.toString("UTF-8");
                }
                LogUtils.d("HttpUtil", method + " " + url + " -> " + result.length() + " chars");
            } catch (IOException e) {
                LogUtils.e("HttpUtil", method + " " + url + " failed: " + e.getMessage());
            }
            postResult(callback, result);
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String encode(Map<String, ?> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // Null values are sent as empty strings; other values use String.valueOf.
            String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
            // URLEncoder applies form encoding, for example a space becomes "+".
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void postResult(HttpCallback callback, Object result) {
        // Runs for every request, success or failure, so each callback fires exactly once on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
