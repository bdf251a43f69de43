/*
 * Checks that Moc_MainActivity loads its portal page in the wvindex WebView, with the stored
 * testapp value set as a cookie for that page. It also checks that the WebView refuses mixed
 * content.
 */
package com.pelbenex.activity.moc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelbenex.R;
import com.pelbenex.utils.SharePreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Moc_MainActivityTest {
    private static final String PORTAL = "https://portal.tourapp.example/erp/index.html";

    @Test
    public void portalPageLoadsWithSessionCookies() {
        // The testapp value is stored before the activity is created, since the cookie is read
        // back right after setup.
        SharePreferenceManager.setMoctestapp("testapp-5");
        Moc_MainActivity activity = Robolectric.setupActivity(Moc_MainActivity.class);
        assertEquals(PORTAL, shadowOf((WebView) activity.findViewById(R.id.wvindex)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(PORTAL).contains("testapp=testapp-5"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) activity.findViewById(R.id.wvindex)).getSettings().getMixedContentMode());
    }
}
