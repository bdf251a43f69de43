/*
 * Exercises the WebView page screen Moc_daibanwebActivity and its subclass Moc_weblistActivity. It
 * covers the title and URL from intent extras, cookies built from stored session values, the
 * header menu and back button, and the "jsi" bridge calls. It also covers the re-sign-in done when
 * the stored back-app flag is "tuichu". Bridge callbacks are answered only after onPageFinished,
 * so tests call it on the WebView client themselves. setUp stores one set of session values that
 * the cookie and callback assertions read back.
 */
package com.pelbenex.activity.moc;

import static com.pelbenex.ErpTestSupport.stored;
import static com.pelbenex.ErpTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelbenex.ErpTestSupport;
import com.pelbenex.R;
import com.pelbenex.utils.SharePreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

import stubs.erp.ErpStandIn;

@RunWith(RobolectricTestRunner.class)
public class Moc_daibanwebActivityTest {
    private static final String PAGE = "https://m.mocportal.example/oldMoc/stampList.html";

    @Before
    public void setUp() {
        // setUp uses "y"; the signed-out tests replace it with "tuichu", and a successful
        // re-sign-in sets it back to "y".
        ErpTestSupport.startErp();
        SharePreferenceManager.setMocbackapp("y");
        SharePreferenceManager.setMocerpsession("s-41");
        // The joined cookie string is split on semicolons and each part is set as its own cookie,
        // as the jh1 and jh2 checks show.
        SharePreferenceManager.setMoccookiejh("jh1=a;jh2=b");
        SharePreferenceManager.setMocapitoken("api-41");
        SharePreferenceManager.setMocaccountId("acc-41");
    }

    /**
     * Takes the screen class, so the same helpers serve the list subclass opened by goPage.
     */
    private static Moc_daibanwebActivity open(Class<? extends Moc_daibanwebActivity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent pendingPage() {
        return new Intent().putExtra("url", PAGE).putExtra("title", "盖章申请");
    }

    private static WebView webView(Moc_daibanwebActivity activity) {
        return (WebView) activity.findViewById(R.id.headdetail);
    }

    private static String title(Moc_daibanwebActivity activity) {
        return ((TextView) activity.findViewById(R.id.webhead_title)).getText().toString();
    }

    @Test
    public void pendingPageShowsTitleCookiesBackAndReloadMenu() {
        Moc_daibanwebActivity activity = open(Moc_daibanwebActivity.class, pendingPage());
        assertEquals("盖章申请", title(activity));
        assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(PAGE);
        assertTrue(cookies, cookies.contains("erp_session=s-41") && cookies.contains("token=api-41"));
        assertTrue(cookies, cookies.contains("jh1=a") && cookies.contains("jh2=b"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(activity).getSettings().getMixedContentMode());

        // The right header icon opens a popup where item 0 reloads the page, while an item with
        // another id, here 2, does not reload.
        activity.findViewById(R.id.webhead_right).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("刷新", menu.getMenu().getItem(0).getTitle());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().add(0, 2, 2, "复制"));
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());

        // The header back button closes the screen.
        activity.findViewById(R.id.webhead_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callbacksAreAnsweredOnceThePageHasLoaded() {
        // Mocuserjihe is stored as JSON so getData can look up a key in it.
        SharePreferenceManager.setMocuserjihe("{\"LevelID\":\"lv-9\"}");
        Moc_daibanwebActivity activity = open(Moc_daibanwebActivity.class, pendingPage());
        WebView webView = webView(activity);
        ShadowWebView shadow = shadowOf(webView);
        Moc_daibanwebActivity.JSInterfaces bridge = (Moc_daibanwebActivity.JSInterfaces) shadow.getJavascriptInterface("jsi");

        // Each callback is queued and sent when the page finishes. Named callbacks are called on
        // window with the value quoted, here the stored account id for an empty key.
        bridge.getDataByKey("{\"callback\":\"Hybrid.getAccountId\",\"key\":\"\"}");
        shadow.getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals("javascript:window.Hybrid.getAccountId('acc-41');", shadow.getLastLoadedUrl());

        // getData answers with the value of the given key from the stored user JSON, here LevelID.
        bridge.getData("{\"callback\":\"onLevel\",\"key\":\"LevelID\"}");
        shadow.getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals("javascript:window.onLevel('lv-9');", shadow.getLastLoadedUrl());

        // getUserLevelInfo passes the whole stored JSON to a global getUserInfo function rather
        // than a window property, and without a trailing semicolon.
        bridge.getUserLevelInfo("{\"callback\":\"getUserInfo\",\"key\":\"\"}");
        shadow.getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals("javascript:getUserInfo('{\"LevelID\":\"lv-9\"}')", shadow.getLastLoadedUrl());
    }

    @Test
    public void goBackHandsKeptValuesToTheCallback() {
        Moc_daibanwebActivity activity = open(Moc_daibanwebActivity.class, pendingPage());
        Moc_daibanwebActivity.JSInterfaces bridge =
                (Moc_daibanwebActivity.JSInterfaces) shadowOf(webView(activity)).getJavascriptInterface("jsi");
        // Values saved through updateDataByKey are what goBack later reads.
        bridge.updateDataByKey("{\"action\":\"saveData\",\"key\":\"orderNo\",\"value\":\"A-17\"}");
        bridge.updateDataByKey("{\"action\":\"saveData\",\"key\":\"seat\",\"value\":\"12C\"}");

        shadowOf(webView(activity)).setCanGoBack(true);
        // The key lists several names joined by {-s-}, and their values are joined the same way
        // and stored along with the callback name. With canGoBack true, the WebView goes back once
        // and the screen also finishes.
        bridge.goBack("{\"action\":\"back\",\"callback\":\"onBack\",\"key\":\"orderNo{-s-}seat\"}");
        // Idling the main looper lets any posted goBack work run before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("onBack", stored("Mocbackurl"));
        assertEquals("A-17{-s-}12C", stored("Mocbackvalue"));
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeCopiesReloadsCallsAndOpensPages() throws Exception {
        Moc_daibanwebActivity activity = open(Moc_daibanwebActivity.class, pendingPage());
        Moc_daibanwebActivity.JSInterfaces bridge =
                (Moc_daibanwebActivity.JSInterfaces) shadowOf(webView(activity)).getJavascriptInterface("jsi");

        // copyData puts the raw argument on the system clipboard.
        bridge.copyData("A-17");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A-17", clipboard.getText().toString());

        // As on the home page, a reload requested from another thread happens only once the main
        // looper runs.
        Thread pageThread = new Thread(bridge::reloadPage);
        pageThread.start();
        pageThread.join();
        assertEquals(0, shadowOf(webView(activity)).getReloadInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());

        // Unlike the home-page bridge, this callPhone takes JSON with a phone field.
        bridge.callPhone("{\"phone\":\"13800000101\"}");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000101", call.getDataString());

        // goPage starts Moc_weblistActivity, and opening it with that intent shows that the url
        // and title fields reach the new page.
        bridge.goPage("{\"url\":\"" + PAGE + "\",\"title\":\"盖章\"}");
        Intent list = shadowOf(activity).getNextStartedActivity();
        Moc_daibanwebActivity listPage = open(Moc_weblistActivity.class, list);
        assertEquals(PAGE, shadowOf(webView(listPage)).getLastLoadedUrl());
        assertEquals("盖章", title(listPage));
    }

    @Test
    public void signedOutPageSignsInAgainThenShowsThePage() throws Exception {
        // The stored user name and password are what the re-sign-in uses, and "tuichu" triggers it
        // on open.
        SharePreferenceManager.setMocuname("sales01");
        SharePreferenceManager.setMocpwd("sales123");
        SharePreferenceManager.setMocbackapp("tuichu");
        Moc_daibanwebActivity activity = open(Moc_daibanwebActivity.class, pendingPage());
        // A successful re-sign-in sets the flag back to "y" and replaces the API token and
        // session, after which the page is loaded.
        waitUntil(() -> "y".equals(SharePreferenceManager.getMocbackapp()));

        assertNotEquals("api-41", SharePreferenceManager.getMocapitoken());
        assertTrue(SharePreferenceManager.getMocerpsession().matches("[0-9a-f]{32}"));
        assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void signedOutPageWithARefusedSignInStillShowsThePage() throws Exception {
        SharePreferenceManager.setMocuname("sales01");
        // With a wrong stored password the sign-in is refused, yet the page is still set up.
        // Enabled JavaScript marks that setup finished, and the flag stays "tuichu".
        SharePreferenceManager.setMocpwd("changed");
        SharePreferenceManager.setMocbackapp("tuichu");
        Moc_daibanwebActivity activity = open(Moc_daibanwebActivity.class, pendingPage());
        waitUntil(() -> webView(activity).getSettings().getJavaScriptEnabled());
        assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals("tuichu", SharePreferenceManager.getMocbackapp());
    }

    @Test
    public void signedOutPageSurvivesAnUnreachableErp() throws Exception {
        SharePreferenceManager.setMocbackapp("tuichu");
        // With the back end stopped, the re-sign-in cannot complete. After three seconds of looper
        // idling the activity must not be destroyed, and the finally block restarts the back end.
        ErpStandIn.stop();
        try {
            Moc_daibanwebActivity activity = open(Moc_daibanwebActivity.class, pendingPage());
            long end = System.currentTimeMillis() + 3000;
            waitUntil(() -> System.currentTimeMillis() > end);
            assertFalse(activity.isDestroyed());
        } finally {
            ErpStandIn.start();
        }
    }
}
