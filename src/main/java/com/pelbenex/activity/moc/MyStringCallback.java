/*
 * Callback for string requests made through OkHttpUtils: failures print their stack trace, and
 * responses branch on the request id the caller chose.
 */
package com.pelbenex.activity.moc;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class MyStringCallback extends StringCallback
{
    @Override
    public void onBefore(Request request, int id)
    {

    }

    @Override
    public void onAfter(int id)
    {

    }

    @Override
    public void onError(Call call, Exception e, int id)
    {
        // The exception is only printed, and nothing is shown to the user.
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response, int id)
    {
        switch (id)
        {
            default:
                break;
        }
    }

    @Override
    public void inProgress(float progress, long total, int id)
    {

    }
}
