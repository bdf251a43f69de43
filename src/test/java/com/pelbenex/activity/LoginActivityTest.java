/*
 * Drives LoginActivity against ErpStandIn through its sign-in form and checks what each outcome
 * leaves behind: the next screen, toasts, the progress dialog, and values saved in
 * SharePreferenceManager and the IM user store. Back-end answers arrive on the main looper, so
 * tests that need them call waitUntil. Form checks that fail before any request is made assert at
 * once. The Okhttp sign-in path is exercised directly, without the screen.
 */
package com.pelbenex.activity;

import static com.pelbenex.ErpTestSupport.stored;
import static com.pelbenex.ErpTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelbenex.ErpTestSupport;
import com.pelbenex.R;
import com.pelbenex.activity.moc.Moc_MainActivity_bottom;
import com.pelbenex.activity.moc.Okhttp;
import com.pelbenex.application.JGApplication;
import com.pelbenex.database.UserEntry;
import com.pelbenex.utils.SharePreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.im.android.api.JMessageClient;
import stubs.erp.ErpStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    /**
     * Each test starts the back end and sets registerOrLogin to 1 before creating the activity,
     * because the register-mode clicks change that shared static value.
     */
    @Before
    public void setUp() {
        ErpTestSupport.startErp();
        JGApplication.registerOrLogin = 1;
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    /**
     * Fills both fields and taps the button but does not wait, unlike ErpTestSupport.signIn, so
     * each test picks its own wait condition.
     */
    private void signIn(String user, String password) {
        activity.mLogin_userName.setText(user);
        activity.mLogin_passWord.setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void rightPasswordOpensMainScreenAndSavesProfileRolesAndImUser() throws Exception {
        signIn("sales01", "sales123");
        // Finishing is the signal that sign-in succeeded, and the saved values are checked only
        // after it.
        waitUntil(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Moc_MainActivity_bottom.class.getName(), next.getComponent().getClassName());
        assertEquals("5f1a2b3c4d5e6f7081920a01", SharePreferenceManager.getMocuid());
        assertEquals("王销售", stored("Mocquname"));
        assertEquals("销售顾问", stored("Moczw"));
        // The sales account is flagged as sales and not as customer service.
        assertTrue(SharePreferenceManager.getMoc_isxs());
        assertFalse(SharePreferenceManager.getMoc_iskf());
        // The session and RPC token are checked by shape, 32 lowercase hex characters, not by
        // value.
        assertTrue(SharePreferenceManager.getMocerpsession().matches("[0-9a-f]{32}"));
        assertTrue(SharePreferenceManager.getMoc_RPCtoken().matches("[0-9a-f]{32}"));
        assertTrue(SharePreferenceManager.getMocdaiban().contains("subType"));
        // The signed-in IM user must also be stored in UserEntry, and its user name is the same id
        // as Mocuid.
        assertNotNull(UserEntry.getUser(JMessageClient.getMyInfo().getUserName(), JMessageClient.getMyInfo().getAppKey()));
        assertEquals("5f1a2b3c4d5e6f7081920a01", JMessageClient.getMyInfo().getUserName());
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() throws Exception {
        signIn("sales01", "wrong");
        // The error is reported by toast, no screen is started and the activity stays open.
        waitUntil(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unreachableErpShowsLoginFailedAndClosesTheDialog() throws Exception {
        // Stopping the back end makes the request fail, and the finally block restarts it so later
        // tests still have a server.
        ErpStandIn.stop();
        try {
            signIn("sales01", "sales123");
            waitUntil(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));
            // The progress dialog shown during sign-in must be dismissed on failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(activity.isFinishing());
        } finally {
            ErpStandIn.start();
        }
    }

    @Test
    public void emptyFieldsShowTheirToast() {
        // Empty fields are rejected synchronously, so no wait is needed; an empty name is reported
        // even when a password is present.
        signIn("", "x");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        signIn("sales01", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registerModeClearsPasswordAndFlipsMode() {
        // Register mode clears the typed password, and registerOrLogin goes from 1 to 2 on the
        // register link and to 3 on new_user.
        activity.mLogin_passWord.setText("secret");
        activity.findViewById(R.id.login_register).performClick();
        assertEquals("", activity.getPassword());
        assertEquals(2, JGApplication.registerOrLogin);
        activity.findViewById(R.id.new_user).performClick();
        assertEquals(3, JGApplication.registerOrLogin);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void okhttpSignInStoresTokenHeadPictureRemindersAndCounts() throws Exception {
        // The token is blanked first, so the length check proves postString wrote a fresh
        // 32-character token.
        SharePreferenceManager.setMoctoken("");
        new Okhttp().postString("service01", "service123");
        // A count4 of 1 and a count5 of 3 are the same customer-service counts that the
        // main-screen test expects for this account.
        waitUntil(() -> SharePreferenceManager.getMocdaiban().contains("subType")
                && SharePreferenceManager.getMoccount4() == 1 && SharePreferenceManager.getMoccount5() == 3);
        assertEquals(32, SharePreferenceManager.getMoctoken().length());
        assertEquals("http://pic.corp.example/default.png", stored("Mocheadpic"));
    }
}
