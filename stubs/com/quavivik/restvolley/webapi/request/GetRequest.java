/*
 * Stand-in for the RestVolley library's GET request (not served by any registry): only the
 * members the app calls. A real HTTP GET with HttpURLConnection on a background thread; the body
 * is parsed with Gson into the given class (or handed over as the String), and the callback runs
 * on the main thread: onSuccess for a 2xx answer, onFail with the status and message otherwise.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MS = 15000;

    private String mUrl;

    public GetRequest(Context context) {
    }

    public GetRequest url(String url) {
        mUrl = url;
        return this;
    }

    public void execute(RestVolleyCallback<String> callback) {
        execute(String.class, callback);
    }

    public <T> void execute(final Class<T> clazz, final RestVolleyCallback<T> callback) {
        final String url = mUrl;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                int status = 0;
                Map<String, String> headers = new HashMap<>();
                T data = null;
                String message;
                boolean success = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    try {
                        status = connection.getResponseCode();
                        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                            if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                                headers.put(entry.getKey(), entry.getValue().get(0));
                            }
                        }
                        success = status >= 200 && status < 300;
                        InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
                        String body = in == null ? "" : read(in);
                        message = connection.getResponseMessage();
                        if (success) {
                            data = clazz == String.class ? clazz.cast(body) : new Gson().fromJson(body, clazz);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    success = false;
                    data = null;
                    message = e.toString();
                }
                deliver(callback, success, status, data, headers, SystemClock.elapsedRealtime() - start, message);
            }
        });
    }

    private static <T> void deliver(final RestVolleyCallback<T> callback, final boolean success, final int status,
                                    final T data, final Map<String, String> headers, final long timeMs,
                                    final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(status, data, headers, false, timeMs, message);
                } else {
                    callback.onFail(status, data, headers, false, timeMs, message);
                }
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
