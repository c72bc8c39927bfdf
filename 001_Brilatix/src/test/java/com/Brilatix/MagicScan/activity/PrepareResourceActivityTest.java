/*
 * Tests the screens that fetch an account's files before the scan: PrepareResourceActivity for
 * missing media, DownloadDataSetActivity for the data-set pair and CopyOfPrepareResourceActivity
 * for a zipped pack. start() opens the default account through
 * ScanAndPlayActivityTest.openDefaultAccount so all files exist. Each test then removes or breaks
 * one resource before building the screen and polling until it finishes. Besides the successful
 * paths, it checks that a back press while the scan start is queued starts the scan once, and that
 * pause and resume keep the same media player while stop releases the wake lock.
 */
package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;

import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.util.PathUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.BackendServer;

/** An opened account's pictures and videos, or a data set, are fetched before the scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrepareResourceActivityTest {

    BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0).useAsProxy();
        ScanScreens.deviceAfterSplash();
        // the waiting screen's demo clip
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Opening the default account downloads its files first, so each test starts from a
        // complete set and removes only what it needs.
        ScanAndPlayActivityTest.openDefaultAccount();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void missingVideoIsFetchedThenTheScanOpens() throws Exception {
        final File video = new File(PathUtil.getUserRootPath("brilatix") + "mosao_b.mp4");
        // The old size is kept to compare with the re-downloaded file.
        long size = video.length();
        // The delete must succeed, proving the file existed and that the fetch below really
        // happens.
        assertTrue(video.delete());
        final PrepareResourceActivity activity = Robolectric.buildActivity(PrepareResourceActivity.class,
                new Intent().putExtra("usercode", "brilatix").putExtra("truename", ScanScreens.ACCOUNT)).setup().get();
        Screens.save(activity, "prepare");
        Screens.awaitTicking(() -> activity.isFinishing());
        assertEquals(size, video.length());
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanAndPlayActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(ScanScreens.ACCOUNT, scan.getStringExtra("truename"));
    }

    @Test
    public void dataSetIsDownloadedThenTheScanOpens() throws Exception {
        final File xml = new File(PathUtil.getUserRootPath("brilatix") + "Brilatix_Test.xml");
        final File dat = new File(PathUtil.getUserRootPath("brilatix") + "Brilatix_Test.dat");
        xml.delete();
        dat.delete();
        // baseurl is the account's upload folder the two data-set files are fetched from.
        final DownloadDataSetActivity activity = Robolectric.buildActivity(DownloadDataSetActivity.class, new Intent()
                .putExtra("baseurl", "http://media.example/msUserUpload/7/brilatix").putExtra("usercode", "brilatix")).setup().get();
        Screens.awaitTicking(() -> activity.isFinishing());
        assertTrue(xml.length() > 0 && dat.length() > 0);
        assertEquals("数据资源加载完成", ShadowToast.getTextOfLatestToast());
        // The next screen receives the same usercode.
        assertEquals("brilatix", shadowOf(activity).getNextStartedActivity().getStringExtra("usercode"));
        Screens.save(activity, "download_dataset");
    }

    @Test
    public void backWhileTheScanIsDueOpensItOnce() throws Exception {
        final PrepareResourceActivity activity = Robolectric.buildActivity(PrepareResourceActivity.class,
                new Intent().putExtra("usercode", "brilatix").putExtra("truename", ScanScreens.ACCOUNT)).setup().get();
        // A pending message 0 means the delayed scan start is queued, and back is pressed while it
        // waits.
        Screens.await(() -> activity.handler.hasMessages(0));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Advancing the main looper by 3 s runs the queued message; exactly one scan start must
        // result, so the second read is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ScanAndPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPauseUnderAnOverlayKeepsOneClipAndOneWakeLock() throws Exception {
        ActivityController<PrepareResourceActivity> controller = Robolectric.buildActivity(PrepareResourceActivity.class,
                new Intent().putExtra("usercode", "brilatix").putExtra("truename", ScanScreens.ACCOUNT)).setup();
        // The player is read directly so its identity can be compared after pause and resume.
        MediaPlayer clip = controller.get().player;
        // a dialog covers the screen for a while: paused and resumed, the surface kept
        controller.pause().resume();
        // The same instance after resume means no second clip was created.
        assertSame(clip, controller.get().player);
        controller.pause().stop();
        // After pause and stop, the latest wake lock must no longer be held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aDataSetDownloadThatFailsIsReported() throws Exception {
        // the first file missing at its address
        assertEquals("下载失败", downloadDataSet("http://media.example/msUserUpload/7/nobody"));
        // the second one missing
        server.on("Brilatix_Test.dat", null, r -> null);
        // With the xml served and the dat failing, the toast still reports failure, and the xml
        // fetched before stays on disk.
        assertEquals("下载失败", downloadDataSet("http://media.example/msUserUpload/7/brilatix"));
        assertTrue(new File(PathUtil.getUserRootPath("brilatix") + "Brilatix_Test.xml").length() > 0);
    }

    /** Opens the data-set download for brilatix from this address and returns its closing toast. */
    private static String downloadDataSet(String baseUrl) throws Exception {
        final DownloadDataSetActivity activity = Robolectric.buildActivity(DownloadDataSetActivity.class,
                new Intent().putExtra("baseurl", baseUrl).putExtra("usercode", "brilatix")).setup().get();
        Screens.awaitTicking(() -> activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theLegacyPackIsUnzippedThenTheScanOpens() throws Exception {
        // an account the server has no pack for
        Robolectric.buildActivity(CopyOfPrepareResourceActivity.class, new Intent().putExtra("usercode", "1460700009999")).setup();
        // showedToast looks at every toast shown so far, not only the latest.
        Screens.await(() -> ShadowToast.showedToast("未获取到魔扫资源"));

        final CopyOfPrepareResourceActivity activity = Robolectric.buildActivity(CopyOfPrepareResourceActivity.class,
                new Intent().putExtra("usercode", "1460700003333")).setup().get();
        Screens.awaitTicking(() -> activity.isFinishing());
        // More than 1000 bytes shows that the real video came out of the pack, and the zip is
        // removed after unpacking.
        assertTrue(new File(PathUtil.getUserRootPath("1460700003333") + "mosao_b.mp4").length() > 1000);
        assertFalse(new File(PathUtil.getUserRootPath("1460700003333") + "resource.zip").exists());
        assertEquals("1460700003333", shadowOf(activity).getNextStartedActivity().getStringExtra("usercode"));

        // the pack missing at its address
        server.on("resource.zip", null, r -> null);
        Robolectric.buildActivity(CopyOfPrepareResourceActivity.class, new Intent().putExtra("usercode", "1460700002222")).setup();
        Screens.awaitTicking(() -> ShadowToast.showedToast("下载失败"));
    }
}
