package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.util.PathUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.BackendServer;

/** J19: an opened account's pictures and videos, or a data set, are fetched before the scan. */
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
        ScanAndPlayActivityTest.openDefaultAccount();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void missingVideoIsFetchedThenTheScanOpens() throws Exception {
        final File video = new File(PathUtil.getUserRootPath("brilatix") + "mosao_b.mp4");
        long size = video.length();
        assertTrue(video.delete());
        final PrepareResourceActivity activity = Robolectric.buildActivity(PrepareResourceActivity.class,
                new Intent().putExtra("usercode", "brilatix").putExtra("truename", ScanScreens.ACCOUNT)).setup().get();
        Screens.save(activity, "j19_prepare");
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
        final DownloadDataSetActivity activity = Robolectric.buildActivity(DownloadDataSetActivity.class, new Intent()
                .putExtra("baseurl", "http://media.example/msUserUpload/7/brilatix").putExtra("usercode", "brilatix")).setup().get();
        Screens.awaitTicking(() -> activity.isFinishing());
        assertTrue(xml.length() > 0 && dat.length() > 0);
        assertEquals("数据资源加载完成", ShadowToast.getTextOfLatestToast());
        assertEquals("brilatix", shadowOf(activity).getNextStartedActivity().getStringExtra("usercode"));
        Screens.save(activity, "j19_download_dataset");
    }
}
