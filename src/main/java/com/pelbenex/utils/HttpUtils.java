/*
 * Sends a URL-encoded form by POST over HttpURLConnection and reads the whole response body back
 * as a string in the same character encoding.
 */
package com.pelbenex.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
    /**
     * A form POST in the given encoding; with withCookie 1 the stored ERP session cookie goes
     * with it. Gives back the response body.
     */
    public static String submitPostDataCookie(String strUrlPath, Map<String, String> params, String encode, int withCookie) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Only values are encoded and keys go in as given, so {q: "a b"} with UTF-8 gives
            // "q=a+b". An empty map sends an empty body.
            body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), encode));
        }
        byte[] data = body.toString().getBytes(encode);
        HttpURLConnection connection = (HttpURLConnection) new URL(strUrlPath).openConnection();
        connection.setConnectTimeout(5000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // Headers and the method must be set before getOutputStream, because that call opens the
        // connection.
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
        if (withCookie == 1) {
            connection.setRequestProperty("Cookie", "erp_session=" + SharePreferenceManager.getMocerpsession());
        }
        OutputStream out = connection.getOutputStream();
        out.write(data);
        out.close();
        // For status 400 and above it reads the error stream, so a failing request still returns
        // the server's body here instead of throwing.
        InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            result.write(buffer, 0, len);
        }
        in.close();
        // All bytes are gathered before decoding, so a multibyte character split across two
        // 1024-byte reads still decodes correctly.
        return new String(result.toByteArray(), encode);
    }
}
