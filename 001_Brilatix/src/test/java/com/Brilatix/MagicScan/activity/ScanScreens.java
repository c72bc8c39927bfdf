package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.SettingsSPUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Test helpers for the account, scan and item screens: the device as the start leaves it, waiting, PNGs. */
final class ScanScreens {

    static final String ACCOUNT = "1460700001736";

    /**
     * Phone state allowed, SD card mounted and the play style the splash sets by default (videos saved ahead); the
     * account's videos are playable.
     */
    static void deviceAfterSplash() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SettingsSPUtil.setPlayStyle(RuntimeEnvironment.getApplication(), "preSave");
        for (String key : new String[]{"mosao_a", "mosao_b"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PathUtil.getUserRootPath("brilatix") + key + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(4000, 0));
        }
    }

    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            // the main thread's clock goes on with the wait, so delayed messages (camera frames, timers) run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    static void save(Activity activity, String name) throws Exception {
        save(activity.getWindow().getDecorView(), name);
    }

    static void save(View view, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
