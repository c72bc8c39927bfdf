/*
 * Checks that a video file left in external storage reaches the upload endpoint unchanged once the
 * test screen is set up and saved. A fresh BackendServer is started before each test and stopped
 * after it, so the uploads map the test reads holds only what this run sent.
 */
package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.Brilatix.MagicScan.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stubserver.BackendServer;

/** The test screen uploads the video left on the SD card as an extra video of its test picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestIndexActivityTest {

    BackendServer server;

    @Before
    public void start() throws Exception {
        // Each test gets its own server, and the test body reads its uploads map, so this must run
        // before the activity is built.
        server = BackendServer.start(0).useAsProxy();
    }

    @After
    public void stop() {
        // Stopping here frees the server even when an assertion in the test has already failed.
        server.stop();
    }

    @Test
    public void videoOnTheCardIsUploaded() throws Exception {
        byte[] video = new byte[3000];
        // One non-zero byte means the final array comparison checks the content, not only that
        // 3000 zero bytes arrived.
        video[7] = 42;
        // The file has to exist before the activity is set up, since the upload starts from the
        // screen's own setup.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "duduming1.mp4"))) {
            out.write(video);
        }
        Screens.save(Robolectric.buildActivity(TestIndexActivity.class).setup().get(), "test_index");
        Screens.await(() -> !server.uploads.isEmpty());
        // Only the first upload is checked; its key is the request path and its value the bytes
        // received.
        Map.Entry<String, byte[]> upload = server.uploads.entrySet().iterator().next();
        assertTrue(upload.getKey(), upload.getKey().startsWith("/msUserUpload/add/6790000000014308/"));
        assertArrayEquals(video, upload.getValue());
    }
}
