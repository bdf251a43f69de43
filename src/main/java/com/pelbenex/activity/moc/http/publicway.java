/*
 * Cookie helpers for the loopj AsyncHttpClient: they attach or read the app's persistent cookie
 * store and pull a session value out of response headers.
 */
package com.pelbenex.activity.moc.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.util.List;

public class publicway {
    /** 使用应用保存的 cookie，防止掉线 */
    public static void saveCookie(AsyncHttpClient client, Context context) {
        // Each call builds a new PersistentCookieStore over the same saved data, so cookies stored
        // earlier are sent again after a restart.
        client.setCookieStore(new PersistentCookieStore(context));
    }

    public static List<Cookie> getCookie(Context context) {
        return new PersistentCookieStore(context).getCookies();
    }

    /** The value of the response's Set-Cookie (without its name), "" when there is none. */
    public static String GetMocCookievalue(Header[] headers) {
        if (headers != null) {
            for (Header header : headers) {
                if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                    // Only the first Set-Cookie header counts. For example, "sid=ab12; Path=/"
                    // gives the pair "sid=ab12" and returns "ab12". A pair without '=' makes
                    // indexOf return -1, so the whole pair is returned.
                    String pair = header.getValue().split(";")[0];
                    return pair.substring(pair.indexOf('=') + 1).trim();
                }
            }
        }
        return "";
    }
}
