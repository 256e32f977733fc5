// Stand-in helper of the host framework: form POSTs to the framework server ("server" setting) on a
// background thread, with the result delivered on the main looper.
package com.peltetra.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class FrameworkHttp {
    private FrameworkHttp() {
    }

    static void post(final String path, final Map<String, String> params, final SdkHttpListener listener) {
        final String url = PluginWrapper.setting("server", "") + path;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    body = send(url, params);
                } catch (IOException e) {
                    Log.w(PluginWrapper.TAG, "POST " + url + " failed: " + e);
                }
                final String result = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onResponse(result);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }, "framework-http");
        thread.setDaemon(true);
        thread.start();
    }

    /** Returns the body of an HTTP 200 answer, null for any other status. */
    private static String send(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        byte[] out = form.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(out);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(PluginWrapper.TAG, "POST " + url + " answered " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }
}
