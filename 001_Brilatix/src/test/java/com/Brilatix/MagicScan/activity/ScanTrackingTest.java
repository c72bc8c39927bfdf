/*
 * Lays out an account's downloaded files by hand (a tracking XML naming only a1, a .dat file and
 * an item map holding a1 and c3), then drives ScanAndPlayActivity by pointing the CameraDevice at
 * keys and advancing the main looper with idle. Every MediaPlayer created is collected through the
 * shadow's create listener, and player(key) picks the latest one whose data source is that item's
 * video. An accelerometer reading laying the phone on its side is fed to the screen's listeners
 * before the picture is lost. pointAway clears the camera's target after each test.
 */
package com.Brilatix.MagicScan.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.qualcomm.vuforia.CameraDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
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
public class ScanTrackingTest
{
    /**
     * Filled by the create listener in creation order; player relies on that order to return the
     * newest match.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    /**
     * The account's folder; file names are appended to it directly, as in root + "a1.mp4".
     */
    private String root;

    /**
     * A shadow accelerometer added to the SensorManager in setup, so the screen can register for
     * it and the test can feed it readings.
     */
    private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    private SensorManager sensors;

    // What DownloadContentActivity leaves for the scan: the account, its data set and its items
    @Before
    public void downloadedAccount() throws Exception
    {
        AccountDBUtil.addAccount("ms2046", "ms2046");
        root = PathUtil.getUserRootPath("ms2046");
        new File(root).mkdirs();
        // The data set names a1 only; c3 gets an item below but no target here.
        write(root + "Brilatix_Test.xml",
                "<QCARConfig><Tracking><ImageTarget name=\"a1\" size=\"200 100\"/></Tracking></QCARConfig>");
        write(root + "Brilatix_Test.dat", "features");
        HashMap<String, ImageAndVideoPair> items = new HashMap<String, ImageAndVideoPair>();
        items.put("a1", new ImageAndVideoPair(root + "a1.jpg", root + "a1.mp4"));
        items.put("c3", new ImageAndVideoPair(root + "c3.jpg", root + "c3.mp4")); // its picture is not in the data set
        ResourceMap.setARAssets("ms2046", items);
        // Every data source gets an 8000 ms clip, so each item's video can be prepared without
        // registering its path.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
    }

    @After
    public void pointAway()
    {
        CameraDevice.pointAt(null);
    }

    // Beyond ScanAndPlayActivityTest: only the data set's pictures are tracked; lost with the phone on its side,
    // the video plays on until the close view; the picture seen again replays it
    @Test
    public void dataSetPicturesPlayAndLostOnItsSideKeepPlayingUntilClosed() throws Exception
    {
        Intent intent = new Intent().putExtra("truename", "ms2046").putExtra("title", "ms2046");
        ScanAndPlayActivity activity = Robolectric.buildActivity(ScanAndPlayActivity.class, intent).setup().get();
        // 1200 ms of looper time pass before the scan text is tapped to start scanning.
        idle(1200);
        activity.findViewById(R.id.txt_scan).performClick();
        CameraDevice.pointAt("c3");
        idle(1500);
        // A player for c3 must exist here, or player returns null and the call fails; it must not
        // be playing.
        assertFalse(player("c3").isPlaying());
        CameraDevice.pointAt("a1");
        idle(1500);
        assertTrue(player("a1").isPlaying());
        for (SensorEventListener listener : shadowOf(sensors).getListeners())
        {
            // Values 9.8, 0, 0 put gravity along the device's x axis, the phone lying on its side;
            // every registered listener gets the reading.
            listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{9.8f, 0, 0}).setTimestamp(1).build());
        }
        CameraDevice.pointAt(null);
        idle(500);
        View close = activity.findViewById(R.id.iv_close);
        // Lost while on its side, the picture's video goes on with the close view shown.
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(player("a1").isPlaying());
        // No screen is started for a result while the video plays on.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        close.performClick();
        idle(200);
        // The close tap hides the close view.
        assertEquals(View.GONE, close.getVisibility());
        CameraDevice.pointAt("a1");
        idle(1500);
        // Seen again after closing, a1 plays; player returns the latest player for a1, which may
        // be a new one.
        assertTrue(player("a1").isPlaying());
    }

    // the latest player of the item's video
    private MediaPlayer player(String key)
    {
        MediaPlayer found = null;
        for (MediaPlayer player : players)
        {
            if (DataSource.toDataSource(root + key + ".mp4").equals(shadowOf(player).getDataSource()))
            {
                found = player;
            }
        }
        return found;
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
