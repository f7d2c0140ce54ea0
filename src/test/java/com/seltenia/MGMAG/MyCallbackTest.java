/*
 * Swaps the "/login/" context of Portal's HTTP server for a handler that serves one fixed answer,
 * then calls ApiController from a LoginActivity and checks which dialog comes up and which
 * callback method runs. Every callback appends a word to heard, so the order of calls is asserted
 * as a list. After each test the usual handler is put back, and the last test uses it to remove a
 * token and then check that token.
 */
package com.seltenia.MGMAG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seltenia.MGMAG.commons.Prefs;
import com.seltenia.MGMAG.models.StandardRes;
import com.seltenia.MGMAG.network.ApiController;
import com.seltenia.MGMAG.network.MyCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Each error branch of MyCallback, on the login screen, with answers that the stand-in never gives
 * served in its place; removeToken against the stand-in itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCallbackTest {

    private LoginActivity screen;
    /**
     * One word per callback, in arrival order, for example ["success", "refused"] in the last
     * test.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Portal.start();
        Prefs.init(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void restoreStandIn() {
        // removeContext must come first, since the JDK HttpServer refuses a second context on a
        // path that already has one.
        Portal.http.removeContext("/login/");
        Portal.http.createContext("/login/", Portal.portal);
    }

    /**
     * Serves this answer to every API call; code 0 drops the connection instead.
     */
    private static void answer(int code, String body) {
        Portal.http.removeContext("/login/");
        Portal.http.createContext("/login/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // Throwing from the handler closes the connection with no response, which the client
            // sees as a failed request.
            if (code == 0) throw new IllegalStateException("connection dropped");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is counted in bytes, not characters; a length of 0, as for the empty 401
            // body, makes HttpServer send a chunked body that close then ends empty.
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private <T> MyCallback<T> callback() {
        // All three outcomes are overridden so each appends its word; the callback is built with
        // the screen alone.
        return new MyCallback<T>(screen) {
            @Override
            public void onSuccess(T response) {
                heard.add("success");
            }

            @Override
            public void onFailed(T response) {
                heard.add("failed");
            }

            @Override
            public void somethingWentWrong(Throwable throwable) {
                heard.add("wrong");
            }
        };
    }

    /**
     * Checks a token with the served answer and returns the dialog that it brings up.
     */
    private AlertDialog checkToken() {
        ApiController.checkToken("stored-token", callback());
        Portal.await(() -> ShadowDialog.getLatestDialog() != null);
        // The cast holds because CommonDialog builds its dialogs with the AndroidX
        // AlertDialog.Builder.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void assertLoginRestartsHome(AlertDialog dialog) {
        // The token is set just before the click so that its removal proves the positive button
        // clears the session.
        Prefs.setAuthToken("stored-token");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Prefs.getAuthToken());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the restarted home replaces every screen in the
        // task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unauthorizedAsksToLoginAgain() {
        answer(401, "");
        AlertDialog dialog = checkToken();
        assertEquals("Unauthorized", message(dialog));
        assertLoginRestartsHome(dialog);
    }

    @Test
    public void otherHttpErrorShowsRequestAndResponseButNotThePassword() {
        answer(500, "database down");
        ApiController.login("parent1", "sunrise-42", "1", callback());
        Portal.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message must name the route and the response body but leave out the password, and
        // only somethingWentWrong may run.
        assertTrue(message(dialog).contains("login/GenrateToken"));
        assertFalse(message(dialog).contains("sunrise-42"));
        assertTrue(message(dialog).contains("Response : database down"));
        assertEquals("Report", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(List.of("wrong"), heard);
    }

    @Test
    public void invalidUserForcesReLogin() {
        answer(200, "{\"Status\":false,\"Message\":\"Invalid User\"}");
        AlertDialog dialog = checkToken();
        assertEquals("You need to Re-Login", message(dialog));
        // The dialog can't be cancelled, so the only way out is the button that restarts home.
        assertFalse(shadowOf(dialog).isCancelable());
        assertLoginRestartsHome(dialog);
    }

    @Test
    public void falseStatusShowsMessageThenFails() {
        answer(200, "{\"Status\":false,\"Message\":\"Fee records are locked\"}");
        AlertDialog dialog = checkToken();
        assertEquals("Fee records are locked", message(dialog));
        // onFailed waits for the dialog: nothing is heard while it shows, and "failed" arrives
        // once its dismiss listener runs on the main looper.
        assertTrue(heard.isEmpty());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed"), heard);
    }

    @Test
    public void unreachableServerShowsFailure() {
        answer(0, "");
        AlertDialog dialog = checkToken();
        assertTrue(message(dialog).startsWith("Could not reach the server"));
        // A dropped connection goes to somethingWentWrong and brings up the dialog from
        // CommonDialog.onFailure.
        assertEquals(List.of("wrong"), heard);
    }

    @Test
    public void removedTokenIsRefused() {
        String token = Portal.issueToken();
        ApiController.removeToken(token, callback());
        // The removal must have answered before the check starts, so the two calls reach the
        // server in that order.
        Portal.await(() -> !heard.isEmpty());
        ApiController.checkToken(token, new MyCallback<StandardRes>(screen) {
            @Override
            public void onSuccess(StandardRes response) {
                heard.add("still valid");
            }

            @Override
            public boolean isShowErrorDefault() {
                return false;
            }

            @Override
            public void onFailed(StandardRes response) {
                heard.add("refused");
            }
        });
        Portal.await(() -> heard.size() == 2);
        // Success for the removal, then a refusal of the same token, shows that removal takes
        // effect at once.
        assertEquals(List.of("success", "refused"), heard);
    }
}
