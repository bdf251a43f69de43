/*
 * Covers the pending-work list on the main screen. Its rows are built from the reminder JSON kept
 * in SharePreferenceManager plus stored counts. The tests also cover the no-data view, the refresh
 * icon, row taps that open Moc_daibanwebActivity for a result, and a header that slides with
 * vertical swipes. Each test writes preferences before or after opening the screen through
 * Moc_MainActivity_bottomTest.openMainScreen, so the order of set and open decides what the list
 * shows.
 */
package com.pelbenex.activity.moc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pelbenex.R;
import com.pelbenex.utils.SharePreferenceManager;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DaibanFragmentTest {

    /**
     * List items are maps keyed by field name, and this reads one field as a string.
     */
    private static String row(ListView rows, int position, String key) {
        return (String) ((Map<?, ?>) rows.getItemAtPosition(position)).get(key);
    }

    @Test
    public void rowsComeFromKeptRemindersThenClaimCountsAndOpenTheirPage() {
        SharePreferenceManager.setMocdaiban(Moc_MainActivity_bottomTest.REMINDERS);
        SharePreferenceManager.setMoccount3(4);
        Moc_MainActivity_bottom activity = Moc_MainActivity_bottomTest.openMainScreen();
        ListView rows = (ListView) activity.findViewById(R.id.myListView);

        // Three reminder entries and count3 give three rows: the two type-1 entries, then a row
        // for count3 with num "4". The type-9 entry yields no row.
        assertEquals(3, rows.getCount());
        assertEquals("三清单", row(rows, 0, "itemTitle"));
        assertEquals("3", row(rows, 0, "num"));
        assertEquals("订单改期", row(rows, 1, "itemTitle"));
        assertEquals("订单暂留过期", row(rows, 2, "itemTitle"));
        assertEquals("4", row(rows, 2, "num"));

        // Tapping the second row builds its page link from type 1, subtype 12 and the row title,
        // and records the pending tab index "3" as the bottom index.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Moc_daibanwebActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals("https://m.mocportal.example/oldMoc/backLogList2.html?type=1&subtype=12&typeStr=订单改期",
                page.intent.getStringExtra("url"));
        assertEquals("订单改期", page.intent.getStringExtra("title"));
        assertEquals("3", SharePreferenceManager.getMocbottomindex());
    }

    @Test
    public void noRemindersAndNoCountsShowTheNoDataView() {
        // An empty reminder array with no counts shows daibanidwc and hides the list.
        SharePreferenceManager.setMocdaiban("[]");
        Moc_MainActivity_bottom activity = Moc_MainActivity_bottomTest.openMainScreen();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.daibanidwc).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.myListView).getVisibility());

        // Refresh re-reads the kept reminders, so writing them after opening and then tapping the
        // icon swaps the no-data view for the list.
        SharePreferenceManager.setMocdaiban(Moc_MainActivity_bottomTest.REMINDERS);
        ((View) activity.findViewById(R.id.myListView).getParent()).findViewById(R.id.iv_nav_right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myListView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.daibanidwc).getVisibility());
    }

    @Test
    public void rowsStillOpenTheirPageAfterTheScreenIsRecreated() {
        SharePreferenceManager.setMocdaiban(Moc_MainActivity_bottomTest.REMINDERS);
        SharePreferenceManager.setMocbottomindex("0");
        // Recreating the activity checks that row taps still work on the rebuilt fragment and
        // still start with request code 3001.
        ActivityController<Moc_MainActivity_bottom> screen = Robolectric.buildActivity(Moc_MainActivity_bottom.class).setup();
        screen.recreate();
        ListView rows = (ListView) screen.get().findViewById(R.id.myListView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(3001, shadowOf(screen.get()).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void refreshIconRebuildsTheList() {
        Moc_MainActivity_bottom activity = Moc_MainActivity_bottomTest.openMainScreen();
        SharePreferenceManager.setMocdaiban(Moc_MainActivity_bottomTest.REMINDERS);
        ListView rows = (ListView) activity.findViewById(R.id.myListView);
        ((View) rows.getParent()).findViewById(R.id.iv_nav_right).performClick();
        // Only two rows appear here because this test sets no count3, so no count row is added;
        // the loading view daibanidjzz is hidden after the rebuild.
        assertEquals(2, rows.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.daibanidjzz).getVisibility());
    }

    @Test
    public void swipeUpSlidesHeaderAwayAndSwipeDownBringsItBack() {
        Moc_MainActivity_bottom activity = Moc_MainActivity_bottomTest.openMainScreen();
        ListView rows = (ListView) activity.findViewById(R.id.myListView);
        View header = ((View) rows.getParent()).findViewById(R.id.relativeLayoutTop);

        // A 100-pixel upward swipe moves the header up by 100, and a downward swipe returns it to
        // 0 and leaves its height at 500.
        swipe(rows, 300, 200);
        assertEquals(-100f, header.getTranslationY(), 0.01);
        swipe(rows, 200, 300);
        assertEquals(0f, header.getTranslationY(), 0.01);
        assertEquals(500, header.getLayoutParams().height);
    }

    private static void swipe(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, toY, 0));
        // Idling the looper for a second lets any header animation started by the swipe finish
        // before the translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
