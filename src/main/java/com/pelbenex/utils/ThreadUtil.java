/*
 * Runs a task on the main thread: at once when the caller is already there, otherwise by posting
 * it to a Handler bound to the main looper.
 */
package com.pelbenex.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runInUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
