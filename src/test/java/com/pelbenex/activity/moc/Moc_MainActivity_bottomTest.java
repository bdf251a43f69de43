/*
 * Tests the main tabbed screen: the unread badge on the pending-work tab, the per-role counts
 * fetched from ErpStandIn after sign-in, and behaviour when the back end is down. It also covers
 * the camera-gated scan flow, the return path from a pending page, and the back key.
 * openMainScreen and REMINDERS are shared with the fragment tests in this package. openMainScreen
 * starts the back end and resets the bottom index to "0", so each screen opens on the first tab.
 */
package com.pelbenex.activity.moc;

import static com.pelbenex.ErpTestSupport.signIn;
import static com.pelbenex.ErpTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.acker.simplezxing.activity.CaptureActivity;
import com.pelbenex.ErpTestSupport;
import com.pelbenex.R;
import com.pelbenex.utils.SharePreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.erp.ErpStandIn;

@RunWith(RobolectricTestRunner.class)
public class Moc_MainActivity_bottomTest {
    /**
     * Reminder list in the stored form. Each _id is itself a JSON string holding type and subType,
     * so it is escaped twice. It holds two type-1 entries with counts 3 and 2 and one type-9 entry
     * with count 5.
     */
    static final String REMINDERS = "[{\"count\":3,\"_id\":\"{\\\"type\\\":1,\\\"subType\\\":9}\"},"
            + "{\"count\":2,\"_id\":\"{\\\"type\\\":1,\\\"subType\\\":12}\"},"
            + "{\"count\":5,\"_id\":\"{\\\"type\\\":9,\\\"subType\\\":99}\"}]";

    static Moc_MainActivity_bottom openMainScreen() {
        ErpTestSupport.startErp();
        SharePreferenceManager.setMocbottomindex("0");
        return Robolectric.setupActivity(Moc_MainActivity_bottom.class);
    }

    /** The badge by the pending-work tab (its page has a badge of the same id). */
    static TextView badge(Activity activity) {
        // Searching from the tab's parent picks the badge beside the tab rather than the same-id
        // badge on the page.
        View tab = activity.findViewById(R.id.actionbar_daiban_btn);
        return (TextView) ((View) tab.getParent()).findViewById(R.id.all_unread_number1);
    }

    @Test
    public void badgeAddsKeptRemindersAndStoredCounts() {
        SharePreferenceManager.setMocdaiban(REMINDERS);
        SharePreferenceManager.setMoccount1(1);
        SharePreferenceManager.setMoccount8(4);
        // The asserted 10 equals 3 and 2 from the type-1 reminders plus count1 of 1 and count8 of
        // 4, so the type-9 entry's 5 is not added.
        assertEquals("10", badge(openMainScreen()).getText().toString());

        // Adding a count6 of 90 takes the total to 100, above 99, so the badge shows "99+" instead
        // of the number.
        SharePreferenceManager.setMoccount6(90);
        TextView full = badge(openMainScreen());
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals("99+", full.getText().toString());
    }

    @Test
    public void salesAccountGetsSalesCountsOnly() throws Exception {
        signIn("sales01", "sales123");
        openMainScreen();
        // The counts arrive asynchronously after the screen opens. The sales account gets count1
        // to count3 and count6 to count8, while the service counts count4 and count5 stay 0.
        waitUntil(() -> SharePreferenceManager.getMoccount1() == 2 && SharePreferenceManager.getMoccount2() == 1
                && SharePreferenceManager.getMoccount3() == 3 && SharePreferenceManager.getMoccount6() == 2
                && SharePreferenceManager.getMoccount7() == 1 && SharePreferenceManager.getMoccount8() == 2);
        assertEquals(0, SharePreferenceManager.getMoccount4());
        assertEquals(0, SharePreferenceManager.getMoccount5());
    }

    @Test
    public void customerServiceAccountGetsServiceCountsOnly() throws Exception {
        signIn("service01", "service123");
        openMainScreen();
        // The service account sets count4, count5 and count6 and leaves the sales count2 at 0.
        waitUntil(() -> SharePreferenceManager.getMoccount4() == 1 && SharePreferenceManager.getMoccount5() == 3
                && SharePreferenceManager.getMoccount6() == 1);
        assertEquals(0, SharePreferenceManager.getMoccount2());
    }

    @Test
    public void unreachableErpKeepsTheScreenAndTheStoredCounts() throws Exception {
        // Both role flags are on, so the screen asks for every count, while the stopped back end
        // makes each request fail.
        SharePreferenceManager.setMoc_isxs(true);
        SharePreferenceManager.setMoc_iskf(true);
        SharePreferenceManager.setMoccount1(2);
        SharePreferenceManager.setMocbottomindex("0");
        ErpStandIn.stop();
        try {
            Moc_MainActivity_bottom activity = Robolectric.setupActivity(Moc_MainActivity_bottom.class);
            long end = System.currentTimeMillis() + 3000;
            // Waiting three seconds while idling the looper lets the failed callbacks run. The
            // screen must stay open and the stored count1 must keep its value.
            waitUntil(() -> System.currentTimeMillis() > end);
            assertFalse(activity.isFinishing());
            assertEquals(2, SharePreferenceManager.getMoccount1());
        } finally {
            ErpStandIn.start();
        }
    }

    @Test
    public void scanAsksForCameraThenPostsTheScannedCode() throws Exception {
        signIn("sales01", "sales123");
        Moc_MainActivity_bottom activity = openMainScreen();
        ShadowActivity shadow = shadowOf(activity);
        // The scan icon first asks for the camera permission, and the scanner starts only once the
        // grant is passed to onRequestPermissionsResult.
        activity.findViewById(R.id.iv_nav_right).performClick();
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);

        activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scanner = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The scanner is started for a result under this request code, which receiveResult below
        // sends back with the scanned text.
        assertEquals(61680, scanner.requestCode);

        shadow.receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "qr-7f3a"));
        // Success means the back end recorded a QR sign-in for code qr-7f3a under the signed-in
        // user sales01.
        waitUntil(() -> "sales01".equals(ErpStandIn.qrSignIn("qr-7f3a")));
    }

    @Test
    public void returnFromPendingPageReopensOnPendingTab() {
        SharePreferenceManager.setMocdaiban(REMINDERS);
        Moc_MainActivity_bottom activity = openMainScreen();
        ListView rows = (ListView) activity.findViewById(R.id.myListView);
        // Tapping the first row starts the pending page with request code 3001.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3001, page.requestCode);

        // An OK result for 3001 finishes this screen and starts it again. The restart intent is
        // fed into a new activity to check that it opens on pager page 1 with the pending tab
        // selected.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        Moc_MainActivity_bottom again = Robolectric.buildActivity(Moc_MainActivity_bottom.class, reopened).setup().get();
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(again.findViewById(R.id.actionbar_daiban_btn).isSelected());
    }

    @Test
    public void backKeyDoesNotCloseTheScreen() {
        Moc_MainActivity_bottom activity = openMainScreen();
        // A full down-and-up back key press is sent, and the screen must remain open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
