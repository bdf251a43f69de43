/*
 * Checks the home tab of Moc_MainActivity_bottom: the date label, the home page load with session
 * cookies, the user-info call pushed into the page when it finishes, and the calls its "jsi"
 * JavaScript bridge accepts. The first test signs in beforehand, so the cookies and the injected
 * id come from a real sign-in.
 */
package com.pelbenex.activity.moc;

import static com.pelbenex.ErpTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelbenex.R;
import com.pelbenex.utils.SharePreferenceManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
    private static final String HOME = "https://m.tourapp.example/newMoc/mocIndex.html";

    @Test
    public void homeTabShowsDateAndLoadsHomePageWithSessionCookies() throws Exception {
        signIn("sales01", "sales123");
        Moc_MainActivity_bottom activity = Moc_MainActivity_bottomTest.openMainScreen();

        // The expected label is year/month/day/weekday. Calendar months start at 0 and DAY_OF_WEEK
        // runs from 1 for Sunday to 7, hence the +1 and -1; a Sunday, for example, maps to index
        // 0.
        Calendar today = Calendar.getInstance();
        String[] week = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        assertEquals(today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + "/"
                        + today.get(Calendar.DAY_OF_MONTH) + "/" + week[today.get(Calendar.DAY_OF_WEEK) - 1],
                ((TextView) activity.findViewById(R.id.datetimeid)).getText().toString());

        WebView webView = (WebView) activity.findViewById(R.id.wvindex);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(HOME, shadow.getLastLoadedUrl());
        // All three session values from sign-in must be set as cookies for the home URL.
        String cookies = CookieManager.getInstance().getCookie(HOME);
        assertTrue(cookies, cookies.contains("erp_session=" + SharePreferenceManager.getMocerpsession()));
        assertTrue(cookies, cookies.contains("RPCtoken=" + SharePreferenceManager.getMoc_RPCtoken()));
        assertTrue(cookies, cookies.contains("token=" + SharePreferenceManager.getMocapitoken()));

        // Finishing the page makes the fragment load a javascript: URL that calls getUserInfo with
        // IsServer 0 and the signed-in user's id.
        shadow.getWebViewClient().onPageFinished(webView, HOME);
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:getUserInfo('{\"IsServer\":0, \"myID\":\"5f1a2b3c4d5e6f7081920a01\""));
    }

    @Test
    public void bridgeSavesDataOpensPagesReloadsAndCalls() throws Exception {
        Moc_MainActivity_bottom activity = Moc_MainActivity_bottomTest.openMainScreen();
        WebView webView = (WebView) activity.findViewById(R.id.wvindex);
        IndexFragment.JSInterfaces bridge = (IndexFragment.JSInterfaces) shadowOf(webView).getJavascriptInterface("jsi");

        // saveData merges each key into one JSON object kept as MocSaveDataByKey, in the order
        // written, and the key token is also copied to the API token.
        bridge.updateDataByKey("{\"action\":\"saveData\",\"key\":\"city\",\"value\":\"上海\"}");
        bridge.updateDataByKey("{\"action\":\"saveData\",\"key\":\"token\",\"value\":\"api-77\"}");
        assertEquals("api-77", SharePreferenceManager.getMocapitoken());
        assertEquals("{\"city\":\"上海\",\"token\":\"api-77\"}", SharePreferenceManager.getMocSaveDataByKey());

        // goPage starts Moc_weblistActivity and passes the raw JSON argument unchanged as the data
        // extra.
        bridge.goPage("{\"url\":\"https://m.mocportal.example/oldMoc/stampList.html\"}");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Moc_weblistActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("{\"url\":\"https://m.mocportal.example/oldMoc/stampList.html\"}", page.getStringExtra("data"));

        // reloadPage is called off the main thread; the reload is posted, so none happens until
        // the main looper is idled.
        Thread pageThread = new Thread(bridge::reloadPage);
        pageThread.start();
        pageThread.join();
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // This bridge takes a bare phone number and opens the dialer rather than placing a call.
        bridge.callPhone("13800000101");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000101", call.getDataString());
    }
}
