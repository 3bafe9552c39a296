/*
 * Runs one launch of the app under Robolectric and renders the result. The backend is started
 * first so the screens' requests get answers, then the welcome activity is created. The paused
 * main looper is advanced so that the welcome activity hands off to another screen. That screen is
 * rebuilt from the recorded intent and given time to settle before it is drawn, so each step
 * depends on the side effects of the step before it.
 */
package com.selradex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selradex.activity.WelcomeActivity_;
import com.selradex.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the backend stand-in, the app from AndroidManifest.xml in Robolectric,
 * the launcher through its delay, then the screen shown, printed and written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Backend.startForTests();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        // Robolectric's main looper is paused, so the welcome screen's delayed hand-off only runs
        // when two simulated seconds are idled here; only then is an intent recorded for
        // getNextStartedActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(cls, next).setup().get();
        // Fifty rounds of idling with a 20 ms real sleep, about one second of wall time, let
        // results that background threads post back to the main looper be run before drawing.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = shown.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 480x800 whatever the emulated display is, and
        // layout and the bitmap use the same bounds so nothing drawn is clipped or left blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("buildDir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shown: " + shown.getClass().getName() + ", window written to " + png.getAbsolutePath());
    }
}
