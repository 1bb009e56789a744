/*
 * Sends form POST and query-string GET requests asynchronously with OkHttp and delivers results on
 * the main thread. Each call builds a new client whose cookie jar persists cookies to
 * SharedPreferences, so sessions carry across requests. The shared static token is attached as the
 * Authorization header. getCallback reads the whole body on the worker thread and then posts to
 * the main-thread handler: a 2xx status goes to onResponse, and any other status goes to onFailure
 * with an HttpException carrying the code and body. The callback may be null; the request still
 * runs.
 */
package com.github.kr328.main.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.github.kr328.clash.MainApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    /**
     * Empty by default; whatever is assigned here is sent as the Authorization header on every
     * later request.
     */
    public static String token = "";
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * post
     */
    public static void post(String url, HashMap<String, Object> params, final HttpUtilsCallback callback) {
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(MainApplication.context));
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();

        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Null values become empty form fields rather than being dropped.
                builder.add(key, value == null ? "" : value.toString());
            }
        }
        FormBody body = builder.build();
        client.newCall(new Request.Builder()
                .url(url)
                .header("Authorization", token)
                .post(body)
                .build())
                .enqueue(getCallback(url, callback));
    }

    /**
     * get
     */
    public static void get(String url, HashMap<String, Object> params, final HttpUtilsCallback callback) {
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(MainApplication.context));
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();

        // Only values are URL-encoded; keys are appended raw, in HashMap iteration order.
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                try {
                    builder.append(key)
                            .append("=")
                            .append(URLEncoder.encode(value == null ? "" : value.toString(), "utf-8"))
                            .append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Removes the trailing '&', e.g. {a:1, b:"x y"} builds "a=1&b=x+y&" and becomes
            // "a=1&b=x+y".
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        String body = builder.toString();
        if (!TextUtils.isEmpty(body)) {
            // Joins with '&' when the URL already carries a query, otherwise starts one with '?'.
            if (url.contains("?")) {
                url = url + "&" + body;
            } else {
                url = url + "?" + body;
            }
        }
        client.newCall(new Request.Builder()
                .url(url)
                .header("Authorization", token)
                .get()
                .build())
                .enqueue(getCallback(url, callback));
    }

    private static Callback getCallback(String url, HttpUtilsCallback callback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> {
                    if (callback != null) {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read in full before close and before the handoff, because it cannot
                // be read once the response is closed.
                final String result = response.body().string();
                response.close();

                // Integer division accepts every status from 200 to 299.
                if (code / 100 == 2) {
                    handler.post(() -> {
                        if (callback != null) {
                            try {
                                // An exception thrown inside onResponse, such as a parse error, is
                                // logged and passed to onFailure, so a callback can get onFailure
                                // after its onResponse has started.
                                callback.onResponse(call, result);
                            } catch (Exception e) {
                                Log.e("HTTP_", "onResponse: ", e);
                                callback.onFailure(call, e);
                            }
                        }
                    });
                } else {
                    handler.post(() -> {
                        if (callback != null) {
                            callback.onFailure(call, new HttpException(code, result));
                        }
                    });
                }
            }
        };
    }

    public interface HttpUtilsCallback {
        void onFailure(Call call, Exception e);

        void onResponse(Call call, String result);
    }

    /**
     * Carries a non-2xx status code; the message and getResult() both hold the raw response body.
     */
    public static class HttpException extends Exception {

        public HttpException(int code, String result) {
            super(result);
            this.code = code;
            this.result = result;
        }

        private int code;
        private String result;

        public int getCode() {
            return code;
        }

        public String getResult() {
            return result;
        }
    }
}
