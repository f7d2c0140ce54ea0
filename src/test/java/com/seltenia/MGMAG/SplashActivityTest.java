/*
 * Checks where SplashActivity goes next for each state of the stored auth token, under Robolectric
 * and against the local portal server that Portal runs. The tests with a stored token let
 * Portal.nextActivity run the main looper until the token check answers. The test without a token
 * moves the looper clock by hand to fix the delay exactly.
 */
package com.seltenia.MGMAG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.seltenia.MGMAG.commons.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Portal.start has an empty body, but calling it loads Portal. Its static block then
        // starts the server and sets the base URL before any activity is built.
        Portal.start();
        Prefs.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withoutTokenOpensHomeAfterHalfASecond() {
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the clock to 499 ms after creation, whatever setup used. For example, with
        // created 1000 and uptime 1020 after setup, it idles 479 ms to reach 1499, one short of
        // the half second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 499 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // One more millisecond reaches exactly 500 ms, so the home screen must start now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void issuedTokenOpensFeePage() {
        // A real login against the server gives a token it will accept on CheckToken.
        Prefs.setAuthToken(Portal.issueToken());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = Portal.nextActivity(splash);
        assertEquals(AndroidWebView.class.getName(), next.getComponent().getClassName());
        assertEquals(splash.getString(R.string.online_fee), next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("token_req", false));
        assertTrue(next.getBooleanExtra("token_validated", false));
    }

    @Test
    public void refusedTokenClearsPrefsAndOpensHome() {
        // The server accepts only tokens it issued, so this one is refused.
        Prefs.setAuthToken("never-issued");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = Portal.nextActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(Prefs.getAuthToken());
        assertTrue(splash.isFinishing());
    }
}
