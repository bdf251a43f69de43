/*
 * Process-wide setup: it publishes the application context, opens the settings store, and installs
 * one cookie-keeping OkHttp client that is shared through static fields.
 */
package com.pelbenex.application;

import android.app.Application;
import android.content.Context;

import com.pelbenex.utils.SharePreferenceManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.CookieManager;
import java.net.CookiePolicy;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class JGApplication extends Application {
    private static final String JCHAT_CONFIGS = "JChat_configs";

    public static Context context;
    public static OkHttpClient okHttpClient;
    // 奇数为登录，偶数为注册
    public static int registerOrLogin = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because UserEntry's database helper reads this context. It is the application
        // context, so it outlives any activity.
        context = getApplicationContext();
        SharePreferenceManager.init(context, JCHAT_CONFIGS);
        // 带 Cookie 的 okhttp 客户端，登录后的会话 Cookie 随后续请求发送
        okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new JavaNetCookieJar(new CookieManager(null, CookiePolicy.ACCEPT_ALL)))
                .build();
        // initClient makes this client the one OkHttpUtils requests use. Its CookieManager gets a
        // null store and so keeps cookies in memory, which means they last only as long as the
        // process.
        OkHttpUtils.initClient(okHttpClient);
    }
}
