/*
 * Exercises LoginActivity under Robolectric, started from MainActivity's b1 button and on its own.
 * Correct credentials must store a token and the user, return RESULT_OK, and make home restart and
 * go on to the fee page; backing out leaves home as it was; a wrong password shows the server's
 * message and stores nothing.
 */
package com.seltenia.MGMAG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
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

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Portal.start();
        Prefs.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The fields are filled after setup, once onCreate has bound the click listener, and the click
     * sends the login at once.
     */
    private static LoginActivity typeAndLogin(Intent intent, String userName, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.bLogin).performClick();
        return login;
    }

    @Test
    public void goodCredentialsStoreSessionAndHomeGoesOnToFeePage() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.b1).performClick();
        // Home opens login for a result, so the intent is taken from the for-result queue.
        Intent loginIntent = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginActivity login = typeAndLogin(loginIntent, "parent1", "sunrise-42");
        // Login answers on a later main-thread callback; the screen finishing shows that onSuccess
        // ran.
        Portal.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(Prefs.getAuthToken());
        assertEquals("parent1", Prefs.getUser().getUsername());

        // Handing RESULT_OK back makes home finish and start itself again, and that new intent
        // builds the restarted screen.
        shadowOf(home.get()).receiveResult(loginIntent, Activity.RESULT_OK, null);
        assertTrue(home.get().isFinishing());
        ActivityController<MainActivity> restarted =
                Robolectric.buildActivity(MainActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        // The restarted home is expected to go on to the fee page in AndroidWebView without any
        // click.
        Intent fee = Portal.nextActivity(restarted.get());
        assertEquals(AndroidWebView.class.getName(), fee.getComponent().getClassName());
        assertEquals(home.get().getString(R.string.online_fee), fee.getStringExtra("url"));
        home.destroy();
        restarted.destroy();
    }

    @Test
    public void backingOutOfLoginStaysOnHome() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.b1).performClick();
        Intent loginIntent = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED is what the home screen gets when the user backs out of login.
        shadowOf(home.get()).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        assertFalse(home.get().isFinishing());
        home.destroy();
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStoresNothing() {
        LoginActivity login = typeAndLogin(new Intent(), "parent1", "sunset-42");
        Portal.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Wrong user name or password",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Neither token nor user may be stored, and the button must be enabled again for another
        // try.
        assertNull(Prefs.getAuthToken());
        assertNull(Prefs.getUser());
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.bLogin).isEnabled());
    }
}
