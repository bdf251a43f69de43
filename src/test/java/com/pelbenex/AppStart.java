/*
 * Runs the app inside Robolectric from the launcher activity through sign-in to the main screen.
 * It prints the visible texts, the pending-work badge, the tab labels and the pending-work rows.
 * Control moves from the login screen to the next started activity only after polling shows that
 * sign-in has finished and its data is stored.
 */
package com.pelbenex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbenex.activity.LoginActivity;
import com.pelbenex.utils.SharePreferenceManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.pelbenex.ErpTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric hosts it. Starts the stand-in ERP back end, launches the
 * manifest's launcher activity, signs in with -Dstart.user / -Dstart.pwd (the stand-in's sample
 * account by default) and prints what the screens show. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The back end starts first so the sign-in request has a server to reach.
        ErpTestSupport.startErp();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.pelbenex");
        // The cast requires the launcher to be LoginActivity. setup() runs create, start and
        // resume, so the layout and listeners exist afterwards.
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + login.getClass().getSimpleName());
        printTexts(login.getWindow().getDecorView(), "  ");

        login.mLogin_userName.setText(System.getProperty("start.user", "sales01"));
        login.mLogin_passWord.setText(System.getProperty("start.pwd", "sales123"));
        // The click goes through the same LoginController as a tap on a device.
        login.findViewById(R.id.btn_login).performClick();
        System.out.println("  [登录] pressed as " + login.getUserId_2());
        // The wait ends when the login activity finishes or any toast appears. A toast without
        // finishing is treated as a failed sign-in.
        waitUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        if (!login.isFinishing()) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());

        // As on a device, the sign-in's last answers land while the next screen starts up.
        waitUntil(() -> !SharePreferenceManager.getMocdaiban().isEmpty());
        // This is the intent the login activity started. It is built here because Robolectric does
        // not launch started activities by itself.
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs any tasks still queued on the main looper before the screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== " + main.getClass().getSimpleName());
        // The badge by the pending-work tab (the tab's page has a badge of the same id).
        View daibanTab = main.findViewById(R.id.actionbar_daiban_btn);
        TextView badge = (TextView) ((View) daibanTab.getParent()).findViewById(R.id.all_unread_number1);
        System.out.println("  badge: " + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "(hidden)"));
        System.out.println("  tabs: " + ((TextView) main.findViewById(R.id.actionbar_index_btn)).getText()
                + " | " + ((TextView) main.findViewById(R.id.actionbar_daiban_btn)).getText());
        ListView rows = (ListView) main.findViewById(R.id.myListView);
        System.out.println("  pending-work rows:");
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            // Each adapter item is a Map read by the keys itemTitle, itemContent and num.
            Map<?, ?> row = (Map<?, ?>) rows.getAdapter().getItem(i);
            System.out.println("    " + row.get("itemTitle") + " (" + row.get("itemContent") + "): " + row.get("num"));
        }
        // No adapter and an empty adapter both print (none).
        if (rows.getAdapter() == null || rows.getAdapter().getCount() == 0) {
            System.out.println("    (none)");
        }
    }

    /**
     * Depth-first walk that prints every visible TextView, EditTexts included, at the same indent,
     * and an empty one prints its hint in brackets. Only each view's own visibility is checked, so
     * text inside a hidden group still prints.
     */
    private static void printTexts(View view, String indent) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
