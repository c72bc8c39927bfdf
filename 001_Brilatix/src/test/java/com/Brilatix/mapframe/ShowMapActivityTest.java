package com.Brilatix.mapframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ShowMapActivityTest {

    /** The destination from the image's coordinates, "here" from the location client, three routes with their times. */
    @Test
    public void marksDestinationAndShowsThreeRoutesWithTheirTimes() throws Exception {
        // as ImgTypeOnClickListener starts it with GetCoordinatesByUserCodeAndImg's answer; "here" is 39.915119,116.403963
        Intent intent = new Intent().putExtra("name", "北京饭店").putExtra("lon", "116.4075").putExtra("lat", "39.9190");
        ShowMapActivity activity = Robolectric.buildActivity(ShowMapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        // 300 m east and 430 m north: walk 10 min, transit 9 min (5 of them waiting for the bus), drive 1 min
        assertEquals("10分钟", text(activity, R.id.txt_foot));
        assertEquals("09分钟", text(activity, R.id.txt_bus));
        assertEquals("01分钟", text(activity, R.id.txt_car));
        // the three answers came in order, the last one drawn
        assertTrue(activity.overlay instanceof DrivingRouteOverlay);
        Screens.save(activity, "map_routes");

        activity.findViewById(R.id.txt_bus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.overlay instanceof TransitRouteOverlay);
        activity.findViewById(R.id.txt_foot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.overlay instanceof WalkingRouteOverlay);
        Screens.save(activity, "map_walking");
    }

    /** Left before "here" is known: the routes come once the screen is back; closed, it stops asking for "here". */
    @Test
    public void aScreenLeftBeforeItsFixPlansOnReturnAndStopsAskingOnceClosed() throws Exception {
        Intent intent = new Intent().putExtra("name", "北京饭店").putExtra("lon", "116.4075").putExtra("lat", "39.9190");
        ActivityController<ShowMapActivity> left = Robolectric.buildActivity(ShowMapActivity.class, intent)
                .create().start().resume();
        left.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        left.restart().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("10分钟", text(left.get(), R.id.txt_foot));

        ActivityController<ShowMapActivity> closed = Robolectric.buildActivity(ShowMapActivity.class, intent)
                .create().start().resume();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(closed.get().handler.hasMessages(0));
    }

    private static String text(ShowMapActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
