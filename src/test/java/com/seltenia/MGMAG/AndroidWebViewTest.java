/*
 * Drives AndroidWebView under Robolectric in three cases: opened from the home screen's admission
 * button, loading the fee page with a checked token as a header, and meeting a token the server
 * never issued. Each test starts Portal and points Prefs at the test application before any screen
 * reads the stored token.
 */
package com.seltenia.MGMAG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.seltenia.MGMAG.commons.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AndroidWebViewTest {

    @Before
    public void setUp() {
        Portal.start();
        Prefs.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Both extras are set so the screen takes the token branch; token_validated is left out, so
     * the server is asked first.
     */
    private static AndroidWebView open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndroidWebView.class)
                .putExtra("url", url)
                .putExtra("token_req", true);
        return Robolectric.buildActivity(AndroidWebView.class, intent).setup().get();
    }

    private static ShadowWebView webView(AndroidWebView page) {
        // ShadowWebView records the URL and extra headers of the last loadUrl, and the tests read
        // those instead of a rendered page.
        return shadowOf((WebView) page.findViewById(R.id.webView));
    }

    @Test
    public void admissionOpensSchoolOneRegistration() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.bAdmission).performClick();
        // The button's own intent is replayed, so whatever extras MainActivity puts on it reach
        // the page unchanged.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();

        AndroidWebView page = Robolectric.buildActivity(AndroidWebView.class, intent).setup().get();
        assertEquals(page.getString(R.string.school_1_reg), webView(page).getLastLoadedUrl());
        home.destroy();
    }

    @Test
    public void feePageChecksTokenFirstThenLoadsWithIt() {
        String token = Portal.issueToken();
        Prefs.setAuthToken(token);
        AndroidWebView page = open(RuntimeEnvironment.getApplication().getString(R.string.online_fee));

        // The token check answers through a main-thread callback, so the URL is read only after
        // Portal.await has been given the condition that a load happened.
        Portal.await(() -> webView(page).getLastLoadedUrl() != null);
        assertEquals(page.getString(R.string.online_fee), webView(page).getLastLoadedUrl());
        assertEquals(token, webView(page).getLastAdditionalHttpHeaders().get("Token"));
    }

    @Test
    public void refusedTokenShowsServerMessageAndLoadsNothing() {
        // A token that was never issued makes the check fail, so no load may follow.
        Prefs.setAuthToken("never-issued");
        AndroidWebView page = open(RuntimeEnvironment.getApplication().getString(R.string.online_fee));

        Portal.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Token is not valid or has expired",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(webView(page).getLastLoadedUrl());
        dialog.dismiss();
        // Dialog dismissal reaches its listener through the main looper; idling runs it, and the
        // listener's finish is what isFinishing then sees.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
