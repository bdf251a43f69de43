package com.pelbenex.utils;

import android.content.Context;

public class HandleResponseCode {
    /** Tells the user the IM service's error code. */
    public static void onHandle(Context context, int status, boolean isCenter) {
        ToastUtil.shortToast(context, "IM 错误码：" + status);
    }
}
