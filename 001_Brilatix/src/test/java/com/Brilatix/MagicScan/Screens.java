package com.Brilatix.MagicScan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helpers: wait for a screen's background work, and save a screen as a PNG under target/screens/. */
public final class Screens {

    /** Runs the main looper until the condition holds (replies come from worker threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        await(null, condition);
    }

    /** As {@link #await(Callable)}, the main thread's clock going on with the wait (camera frames, timers). */
    public static void awaitTicking(Callable<Boolean> condition) throws Exception {
        await(Duration.ofMillis(10), condition);
    }

    private static void await(Duration tick, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            if (tick == null) shadowOf(Looper.getMainLooper()).idle();
            else shadowOf(Looper.getMainLooper()).idleFor(tick);
            if (condition.call()) return;
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    public static void save(Activity activity, String name) throws Exception {
        save(activity.getWindow().getDecorView(), name);
    }

    public static void save(View view, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
