// Stand-in for the okhttp helper library's GetBuilder / PostFormBuilder: url, params and id.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class RequestBuilder {
    private final String method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;
    private int id;

    public RequestBuilder(String method) {
        this.method = method;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder id(int id) {
        this.id = id;
        return this;
    }

    /** GET puts the params into the query string, POST sends them as a form. */
    public RequestCall build() {
        Request.Builder request = new Request.Builder();
        if ("GET".equals(method)) {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                httpUrl.addQueryParameter(param.getKey(), param.getValue());
            }
            request.url(httpUrl.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            request.url(url).post(form.build());
        }
        return new RequestCall(request.build(), id);
    }
}
