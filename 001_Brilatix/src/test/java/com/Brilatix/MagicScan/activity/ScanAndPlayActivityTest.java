package com.Brilatix.MagicScan.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.qualcomm.vuforia.CameraDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanAndPlayActivityTest
{
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    // J7: the camera pointed at a printed picture of the data set plays its video; losing it upright goes fullscreen
    @Test
    public void pointedAtTargetPlaysItsVideoAndLosingItGoesFullscreen() throws Exception
    {
        // What DownloadContentActivity leaves for the scan: the account, its data set and its items
        AccountDBUtil.addAccount("ms2046", "ms2046");
        String root = PathUtil.getUserRootPath("ms2046");
        new File(root).mkdirs();
        write(root + "Brilatix_Test.xml",
                "<QCARConfig><Tracking><ImageTarget name=\"a1\" size=\"200 100\"/></Tracking></QCARConfig>");
        write(root + "Brilatix_Test.dat", "features");
        HashMap<String, ImageAndVideoPair> items = new HashMap<String, ImageAndVideoPair>();
        items.put("a1", video(root + "a1.mp4"));
        items.put("c3", video(root + "c3.mp4")); // an item whose picture is not in the data set
        ResourceMap.setARAssets("ms2046", items);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Intent intent = new Intent().putExtra("truename", "ms2046").putExtra("title", "ms2046");
        ScanAndPlayActivity activity = Robolectric.buildActivity(ScanAndPlayActivity.class, intent).setup().get();
        idle(1200);

        // battery saving (the default) shows the scan frame and tracks nothing until the user starts the scan
        CameraDevice.pointAt("a1");
        idle(1500);
        assertFalse(player(root + "a1.mp4").isPlaying());
        activity.findViewById(R.id.txt_scan).performClick();
        idle(1500);
        assertTrue(player(root + "a1.mp4").isPlaying());

        // c3 is no target of the data set: the camera loses a1 and, the phone upright, its video goes fullscreen
        CameraDevice.pointAt("c3");
        idle(1500);
        Intent fullscreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FullscreenPlayback.class.getName(), fullscreen.getComponent().getClassName());
        assertEquals(root + "a1.mp4", fullscreen.getStringExtra("movieName"));
        assertFalse(player(root + "c3.mp4").isPlaying());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private MediaPlayer player(String path)
    {
        for (MediaPlayer player : players)
        {
            if (DataSource.toDataSource(path).equals(shadowOf(player).getDataSource()))
            {
                return player;
            }
        }
        throw new AssertionError("no player for " + path);
    }

    private static ImageAndVideoPair video(String path)
    {
        return new ImageAndVideoPair(path.replace(".mp4", ".jpg"), path);
    }

    private static void write(String path, String text) throws Exception
    {
        FileWriter writer = new FileWriter(path);
        writer.write(text);
        writer.close();
    }

    private static void idle(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
