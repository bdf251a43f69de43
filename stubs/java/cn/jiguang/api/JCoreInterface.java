// Stand-in for the push SDK's lifecycle hooks: the push service isn't here, so nothing to do.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
