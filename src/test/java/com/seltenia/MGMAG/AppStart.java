package com.seltenia.MGMAG;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, not a test: launches the app as Android would, in Robolectric (Android's stand-in
 * here), against the stand-in of the school portal API. It follows the screens that the app
 * opens, printing each, and once none has opened for two seconds saves a PNG of the last one
 * under target/. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Portal.start();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent from the manifest, so the first screen is the one Android would
        // open.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        Activity showing = null;
        long quietSince = 0;
        // Keeps going while a screen has just opened or until two quiet seconds have passed. Each
        // new screen resets quietSince.
        while (intent != null || System.currentTimeMillis() - quietSince < 2000) {
            if (intent != null) {
                // Only intents naming an explicit component can be followed here.
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // Every controller is kept so each screen can be torn down at the end.
                screens.add(Robolectric.buildActivity(screen, intent).setup());
                showing = screens.get(screens.size() - 1).get();
                System.out.println("Showing: " + screen.getSimpleName());
                quietSince = System.currentTimeMillis();
            }
            // The real sleep gives network threads time to answer. idleFor then moves the main
            // looper clock 50 ms, running posted answers and timed posts.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Takes one started intent per pass, so two screens started together open on
            // successive passes.
            intent = shadowOf(app).getNextStartedActivity();
        }

        // NATIVE graphics mode gives the decor view real pixels and its laid-out size.
        View screen = showing.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist. Each run
        // overwrites the file for that screen.
        String png = "target/" + showing.getClass().getSimpleName() + ".png";
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: " + png);
        for (ActivityController<? extends Activity> controller : screens) {
            // Each screen is torn down in lifecycle order: pause, stop, then destroy.
            controller.pause().stop().destroy();
        }
    }
}
