/*
 * Checks both home screens under Robolectric: MainActivity's banner pager, and MainActivity2 built
 * from the school id, name and address extras, with its banners, labels and four page buttons. The
 * sign-in button is tried both ways: with no token set it opens the web sign-in page, with a
 * stored token it clears the token and starts LoginActivity for a result. Clicks are read back as
 * the intents Robolectric recorded as started, so no target screen is built.
 */
package com.seltenia.MGMAG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.seltenia.MGMAG.commons.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        Portal.start();
        Prefs.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The name is derived from the id, so "3" gives "School 3", which is later read back from
     * tSchoolName.
     */
    private static ActivityController<MainActivity2> school(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class)
                .putExtra("school_id", id)
                .putExtra("school_name", "School " + id)
                .putExtra("school_addr", "Sector 29, Panchkula");
        return Robolectric.buildActivity(MainActivity2.class, intent).setup();
    }

    /**
     * The intent that a click on the view starts.
     */
    private static Intent click(MainActivity2 home, int id) {
        home.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each click is read
        // once and in order.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeShowsFourBannersWithDotsAndAdvancesByItself() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager viewPager = home.get().findViewById(R.id.viewPager);
        // Four adapter pages and four tabs must agree, one dot per banner.
        assertEquals(4, viewPager.getAdapter().getCount());
        assertEquals(4, ((TabLayout) home.get().findViewById(R.id.tabLayout)).getTabCount());

        // Getting past this await shows the pager leaves page 0 with no swipe in the test.
        Portal.await(() -> viewPager.getCurrentItem() != 0);
        home.destroy();
    }

    @Test
    public void schoolHomeShowsItsBannersAndOpensItsPages() {
        ActivityController<MainActivity2> controller = school("3");
        MainActivity2 home = controller.get();
        ViewPager viewPager = home.findViewById(R.id.viewPager);
        assertEquals(4, viewPager.getAdapter().getCount());
        // After setup the pager has laid out its first page as its first child; comparing constant
        // states checks that school 3 gets its own first banner drawable.
        ImageView first = (ImageView) viewPager.getChildAt(0);
        assertSame(home.getDrawable(R.drawable.b_sec29_panchkula_photo).getConstantState(),
                first.getDrawable().getConstantState());
        assertEquals("School 3", ((TextView) home.findViewById(R.id.tSchoolName)).getText().toString());
        assertEquals("Sector 29, Panchkula", ((TextView) home.findViewById(R.id.tSchoolAddr)).getText().toString());

        assertEquals(home.getString(R.string.school_3_reg), click(home, R.id.b1).getStringExtra("url"));
        Intent fee = click(home, R.id.b2);
        assertEquals(home.getString(R.string.online_fee), fee.getStringExtra("url"));
        // The fee page is the only one here whose intent is checked for token_req; the others are
        // checked for their url.
        assertTrue(fee.getBooleanExtra("token_req", false));
        assertEquals(home.getString(R.string.about_3), click(home, R.id.b3).getStringExtra("url"));
        Intent website = click(home, R.id.b4);
        assertEquals(home.getString(R.string.web_link), website.getStringExtra("url"));
        assertEquals(AndroidWebView.class.getName(), website.getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void signInWithoutTokenOpensWebSignIn() {
        ActivityController<MainActivity2> controller = school("1");
        // No token is set in this test, so the label reads Sign In.
        assertEquals("Sign In", ((TextView) controller.get().findViewById(R.id.tSignIn)).getText().toString());

        Intent signIn = click(controller.get(), R.id.bSign);
        assertEquals(controller.get().getString(R.string.signin), signIn.getStringExtra("url"));
        assertTrue(signIn.getBooleanExtra("token_req", false));
        controller.destroy();
    }

    @Test
    public void logOutClearsTokenAndOpensLogin() {
        // Storing a token before the screen is built turns the same button into Log Out.
        Prefs.setAuthToken("stored-token");
        ActivityController<MainActivity2> controller = school("2");
        assertEquals("Log Out", ((TextView) controller.get().findViewById(R.id.tSignIn)).getText().toString());

        controller.get().findViewById(R.id.bSign).performClick();
        assertNull(Prefs.getAuthToken());
        // The login screen is started for a result, so its intent comes from the for-result queue
        // and is answered with receiveResult.
        Intent login = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A cancelled login leaves the school home open.
        shadowOf(controller.get()).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertFalse(controller.get().isFinishing());
        controller.destroy();
    }
}
