package com.pelbenex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelbenex.activity.LoginActivity;
import com.pelbenex.application.JGApplication;
import com.pelbenex.utils.SharePreferenceManager;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stubs.erp.ErpStandIn;

/** Starts the stand-in ERP back end and waits for answers that arrive on the main looper. */
public final class ErpTestSupport {
    private ErpTestSupport() {
    }

    public static void startErp() {
        ErpStandIn.start();
    }

    /** Signs in on the sign-in screen and waits for the whole sign-in chain's answers. */
    public static void signIn(String user, String password) throws Exception {
        startErp();
        // A static mode flag that the register buttons switch to 2 and 3, so it is set back to 1
        // before the screen is built.
        JGApplication.registerOrLogin = 1;
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.mLogin_userName.setText(user);
        login.mLogin_passWord.setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // A finishing screen does not mean every answer has arrived; a non-empty stored Mocdaiban
        // marks the end of the sign-in chain.
        waitUntil(() -> login.isFinishing() && !SharePreferenceManager.getMocdaiban().isEmpty());
    }

    /** A stored value that the app writes but never reads back. */
    public static String stored(String key) {
        return JGApplication.context.getSharedPreferences("JChat_configs", Context.MODE_PRIVATE).getString(key, null);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted answers run only when the test idles the main looper, so it is drained before
            // every check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The short pause gives background request threads time to post their answers.
            Thread.sleep(20);
        }
    }
}
