package com.pelbenex.activity.moc.http;

import cz.msebera.android.httpclient.cookie.Cookie;

import java.util.List;

/** Keeps the latest cookies of the ERP session. */
public class Utils {
    /**
     * One shared static list, unsynchronized, and null until setCookies is first called.
     */
    private static List<Cookie> cookies;

    public static void setCookies(List<Cookie> cookies) {
        Utils.cookies = cookies;
    }

    public static List<Cookie> getCookies() {
        return cookies;
    }
}
