// Stand-in for the okhttp helper library (com.zhy:okhttputils), which no registry here serves.
// Only the members the app calls: real requests through the OkHttpClient the app hands in.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.RequestBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client == null ? new OkHttpClient() : client;
    }

    public static synchronized OkHttpUtils initClient(OkHttpClient client) {
        // This replaces any earlier instance, whereas okhttputils keeps the first one and ignores
        // later clients.
        instance = new OkHttpUtils(client);
        return instance;
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(null);
        }
        return instance;
    }

    public static RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    public static RequestBuilder post() {
        return new RequestBuilder("POST");
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Runs the callback's steps on the main thread, as the library does. */
    public void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
