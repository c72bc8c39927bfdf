/*
 * Drives the photo album screens end to end under Robolectric: the picture list loaded over HTTP,
 * the pager viewer, and the slideshow with its music, shake handling and pause. Each test gets a
 * BackendServer started in setUp and stopped in tearDown, so every activity built in between talks
 * to that server. Robolectric only records the activities an app starts, so each test captures the
 * started Intent with getNextStartedActivity and builds the next screen from it by hand. The
 * slideshow tests move time only by idling the main looper, and read the activity's picIndex,
 * random and handler fields to see which picture and animation are current; shakes come from a
 * fake accelerometer added before the slideshow is built.
 */
package com.Brilatix.MagicScan.app.weixiangce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.ArrayList;

import stubserver.BackendServer;

/**
 * Native graphics mode makes the loaded pictures decode into real drawables, which the waits on
 * getDrawable rely on; the qualifiers fix one 360 by 640 dp screen for every test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AlbumTest {

    /**
     * Reassigned at the end of offlineTheLastListIsShown after that test stops it, so tearDown has
     * a running instance to stop there too.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so routes replaced with on() in one test do not carry into
        // the next.
        server = BackendServer.start(0).useAsProxy();
        // the music the slideshow plays: the system's player knows the bundled sample
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Every data source gets a 600000 ms duration and a zero preparation delay; ten
                // minutes outlasts the thirty seconds of looper time the slideshow test runs, so
                // the music never ends mid-test.
                return new ShadowMediaPlayer.MediaInfo(600000, 0);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The album's pictures listed from the server, one opened in the viewer, then played as a slideshow. */
    @Test
    public void listsTheAlbumOpensAPictureAndPlaysTheSlideshow() throws Exception {
        // Album 2001 is the one the server lists with four pictures; the title extra is the
        // heading the list screen opens with.
        MainActivity album = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("imgId", "2001").putExtra("title", "相册")).setup().get();
        ListView listView = (ListView) album.findViewById(R.id.listView);
        // Waiting for the first row's thumbnail, not just the adapter, keeps the saved list screen
        // from showing empty image slots.
        Screens.await(() -> listView.getAdapter() != null && listView.getChildCount() > 0
                && ((ImageView) listView.getChildAt(0).findViewById(R.id.iv_main_item)).getDrawable() != null);
        assertEquals(4, listView.getAdapter().getCount());
        // Position 1 is the second picture, so its URL ends in 02.jpg; the same numbering lets
        // shown() match a pager page to its position.
        assertEquals("http://wyy.studio.example/upload/xc/2001/02.jpg", ((ImageEntity) listView.getAdapter().getItem(1)).getImgUrl());
        Screens.save(album, "album_list");

        // The click goes to position 1 with row id 1; the viewer must open on that same position,
        // checked by getCurrentItem below.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        Intent viewerIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), viewerIntent.getComponent().getClassName());
        PageActivity viewer = Robolectric.buildActivity(PageActivity.class, viewerIntent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_pic);
        assertEquals(1, pager.getCurrentItem());
        // The picture is fetched asynchronously, so the test waits until the page at position 1
        // holds a drawable before saving the screen.
        Screens.await(() -> shown(pager, 1) != null);
        Screens.save(viewer, "album_viewer");

        // The share button opens a dialog titled with the share text; it is dismissed so it does
        // not stay over the viewer for the steps that follow.
        viewer.findViewById(R.id.bt_share).performClick();
        AlertDialog platforms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("分享", shadowOf(platforms).getTitle().toString());
        platforms.dismiss();

        // With four pictures and position 2 current, the pager keeps one page on each side,
        // positions 1 to 3, hence three children.
        pager.setCurrentItem(2);
        // the first picture's page, now out of reach, has left the pager
        assertEquals(3, pager.getChildCount());
        viewer.findViewById(R.id.bt_play).performClick();
        // The play button hands the viewer's current position on as "index", so the slideshow
        // starts from the third picture.
        Intent slideIntent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ShowSlideActivity.class.getName(), slideIntent.getComponent().getClassName());
        assertEquals(2, slideIntent.getIntExtra("index", -1));
        // The controller is kept so the test can drive the slideshow's pause and resume later.
        ActivityController<ShowSlideActivity> slideShow = Robolectric.buildActivity(ShowSlideActivity.class, slideIntent).setup();
        ShowSlideActivity slides = slideShow.get();
        assertNotNull(((ImageView) slides.findViewById(R.id.img_slide_1)).getDrawable());
        // The music starts with the show; the media info set in setUp is what lets the player
        // reach the playing state.
        assertTrue(slides.player.isPlaying());
        Screens.save(slides, "album_slideshow");
        // whichever animation it drew, the show moves on to the next pictures; paused, it stands still; resumed, it goes on
        assertTrue(shownIn10s(slides).size() >= 2);
        // Pausing must stop the picture timer too: over the next ten seconds only the one picture
        // already showing is seen.
        slideShow.pause();
        assertEquals(1, shownIn10s(slides).size());
        slideShow.resume();
        assertTrue(shownIn10s(slides).size() >= 2);
    }

    /**
     * Samples the show twenty times, idling the main looper 500 ms before each sample, so the set
     * holds the distinct pictures seen over ten seconds of looper time. picIndex is taken modulo 4
     * because the show has four pictures and the index can count past them; a picIndex running 2,
     * 3, 4, 5 gives the set {2, 3, 0, 1}. A stopped show yields size one, a running one at least
     * two.
     */
    private static Set<Integer> shownIn10s(ShowSlideActivity slides) {
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            shown.add(slides.picIndex % 4);
        }
        return shown;
    }

    /** A strong shake sideways vibrates and switches the slideshow to another animation. */
    @Test
    public void aShakeSwitchesTheAnimation() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShowSlideActivity slides = showWithAccelerometer(sensors);
        // random holds the number of the animation the show is running; each check below compares
        // it with this value.
        int before = slides.random;

        // only the first axis counts: a shake up and down changes nothing
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{3, 3, 12}).build());
        // The first value, 3, is the one that decides; the same kind of reading with 12 first, as
        // in shake(), does switch.
        assertEquals(before, slides.random);
        shake(sensors);
        assertTrue(slides.random != before);
        // The switch is also signalled by a 200 ms vibration, as the shadow vibrator records it.
        assertEquals(200, shadowOf((Vibrator) slides.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // a shake ends the loop it switches from: a rotation's next turn is dropped
        View box1 = (View) slides.img1.getParent();
        // Animations 0 and 3 queue their next turn as message 0 on rollHandler; the wait makes
        // sure one is pending before the shake.
        shakeUntil(sensors, slides, 0, 3);
        Screens.awaitTicking(() -> slides.rollHandler.hasMessages(0));
        shake(sensors);
        // The shake must have removed the pending message, or the old rotation would take one more
        // turn after the switch.
        assertFalse(slides.rollHandler.hasMessages(0));
        // a slide that has moved img1 out: img1 is shown again and img2's queued exit is dropped
        shakeUntil(sensors, slides, 4, 5);
        Screens.awaitTicking(() -> box1.getVisibility() == View.GONE && slides.translateImg2Handler.hasMessages(4));
        shake(sensors);
        assertEquals(View.VISIBLE, box1.getVisibility());
        assertFalse(slides.translateImg2Handler.hasMessages(4));
    }

    /** A shake from one fade, zoom or slide into another: the new animation moves the show on. */
    @Test
    public void aShakeBetweenFadesZoomsAndSlidesKeepsTheShowGoing() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShowSlideActivity slides = showWithAccelerometer(sensors);
        // The animation numbers that count as fades, zooms and slides here; 0 and 3 are left out.
        List<Integer> moving = Arrays.asList(1, 2, 4, 5);
        int from;
        int shakes = 0;
        // Each pass records the animation before a shake, shakes, and lets 200 ms of looper time
        // run; the loop ends once both the old and the new animation are in moving, or after 100
        // shakes, and the assertion below fails if no such pair came up.
        do {
            from = slides.random;
            shake(sensors);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        } while (++shakes < 100 && !(moving.contains(from) && moving.contains(slides.random)));
        assertTrue(moving.contains(from) && moving.contains(slides.random));
        // After that switch the show must still advance to at least two pictures in ten seconds.
        assertTrue(shownIn10s(slides).size() >= 2);
    }

    /** The slideshow of album 2001's four pictures, on a phone with an accelerometer. */
    private static ShowSlideActivity showWithAccelerometer(SensorManager sensors) {
        // Added before the activity is built so the default accelerometer exists when the
        // slideshow is set up.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Four entries with the same URLs as album 2001's pictures, 01 to 04, passed straight in
        // the intent so no list screen is needed.
        ArrayList<ImageEntity> list = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            ImageEntity entity = new ImageEntity();
            entity.setImgUrl("http://wyy.studio.example/upload/xc/2001/0" + i + ".jpg");
            list.add(entity);
        }
        return Robolectric.buildActivity(ShowSlideActivity.class,
                new Intent().putExtra("index", 0).putParcelableArrayListExtra("imgList", list)).setup().get();
    }

    /**
     * Acceleration of 12 on the first axis, against the 3 of the reading
     * aShakeSwitchesTheAnimation shows is ignored.
     */
    private static void shake(SensorManager sensors) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{12, 3, 11}).build());
    }

    /** Shakes until the show runs one of the two animations. */
    private static void shakeUntil(SensorManager sensors, ShowSlideActivity slides, int a, int b) {
        // Stops as soon as random is a or b, giving at most 50 shakes with 100 ms of looper time
        // after each; the assertion fails if neither came up.
        for (int i = 0; i < 50 && slides.random != a && slides.random != b; i++) {
            shake(sensors);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(slides.random == a || slides.random == b);
    }

    /** No pictures: the album says so, and the slideshow gives its message and closes. */
    @Test
    public void anEmptyAlbumGivesItsMessages() throws Exception {
        // Album 2999 has no pictures on the server: the screen shows the load_nopic toast and
        // never sets an adapter.
        MainActivity album = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("imgId", "2999")).setup().get();
        Screens.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(album.getString(R.string.load_nopic), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) album.findViewById(R.id.listView)).getAdapter());

        // An empty picture list passed directly to the slideshow, with no server call involved.
        Intent slideIntent = new Intent().putExtra("index", 0).putParcelableArrayListExtra("imgList", new ArrayList<ImageEntity>());
        ShowSlideActivity slides = Robolectric.buildActivity(ShowSlideActivity.class, slideIntent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(album.getString(R.string.ani_nopic), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons deliver their clicks through a handler on the main looper, so idle()
        // is needed before the click has finished the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(slides.isFinishing());
    }

    /** When the server answers an error page, and offline, the album shows the list it loaded last. */
    @Test
    public void offlineTheLastListIsShown() throws Exception {
        // The first, successful load; its list is what the later loads fall back to.
        MainActivity online = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("imgId", "2001")).setup().get();
        ListView onlineList = (ListView) online.findViewById(R.id.listView);
        Screens.await(() -> onlineList.getAdapter() != null);
        // From here the picture list request answers an HTML error page instead of album data, yet
        // the next screen must still list four pictures.
        server.on("xtuserimg.aspx", null, request -> "<html><body>Server Error</body></html>");
        MainActivity failing = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("imgId", "2001")).setup().get();
        ListView failingList = (ListView) failing.findViewById(R.id.listView);
        Screens.await(() -> failingList.getAdapter() != null);
        assertEquals(4, failingList.getAdapter().getCount());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network and no server: the third screen can fetch nothing and must still list
        // four.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("imgId", "2001")).setup().get();
        ListView offlineList = (ListView) offline.findViewById(R.id.listView);
        Screens.await(() -> offlineList.getAdapter() != null);
        assertEquals(4, offlineList.getAdapter().getCount());
        server = BackendServer.start(0).useAsProxy();
    }

    /**
     * Looks through the pager's current children for the page whose image tag ends with the
     * two-digit file name of the picture at position, "02.jpg" for position 1, and returns that
     * image's drawable, or null while the page is absent or not yet loaded. The tag is read only
     * after the drawable check, so pages still loading are skipped.
     */
    private static Object shown(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ImageView image = (ImageView) page.findViewById(R.id.page_item_iv);
            if (image != null && image.getDrawable() != null
                    && image.getTag().toString().endsWith("0" + (position + 1) + ".jpg")) {
                return image.getDrawable();
            }
        }
        return null;
    }
}
