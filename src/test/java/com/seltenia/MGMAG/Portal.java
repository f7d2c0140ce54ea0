package com.seltenia.MGMAG;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.seltenia.MGMAG.models.LoginRes;
import com.seltenia.MGMAG.network.ApiController;
import com.seltenia.MGMAG.network.MyCallback;
import com.seltenia.MGMAG.network.MyRetro;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Runs the stand-in of the school portal API (stubs/) on a free loopback port, once, and points
 * MyRetro at it; answers arrive on the main looper, which await runs.
 */
class Portal {

    static final PortalServer portal;
    static final HttpServer http;

    static {
        try {
            portal = new PortalServer(Paths.get("stubs/users.json"));
            // Port 0 lets the OS choose a free port, so parallel runs never clash.
            http = portal.serve(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // MyRetro must read this property after it is set, so Portal has to be initialised before
        // the first request.
        System.setProperty(MyRetro.BASE_URL_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
    }

    /**
     * The empty body is deliberate: calling any static method forces the static block to run, so
     * the server is up and the base URL is set before an activity is built.
     */
    static void start() {
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // Answers arrive on another thread and are posted to the main looper, so it must be
            // idled for callbacks to run. An already true condition returns without idling.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The next activity that any screen starts, once it has been started.
     */
    static Intent nextActivity(Activity activity) {
        // Peek leaves the intent queued, and get then removes it, so a second call waits for a
        // later start.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A token that the stand-in issued to parent1 in stubs/users.json.
     */
    static String issueToken() {
        AtomicReference<String> token = new AtomicReference<>();
        // Only onSuccess sets the token, so wrong credentials make await time out after 10 s.
        ApiController.login("parent1", "sunrise-42", "1", new MyCallback<LoginRes>(null) {
            @Override
            public void onSuccess(LoginRes response) {
                token.set(response.getToken());
            }
        });
        await(() -> token.get() != null);
        return token.get();
    }
}
