package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.activity.VideoPlayerHelper.MEDIA_STATE;
import com.Brilatix.MagicScan.widget.ScanBottomMenu;
import com.qualcomm.vuforia.CameraDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.BackendServer;

/** The scan screen as the account screen opens it; the camera finds a printed picture and plays its video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanAndPlayActivityTest {

    BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0).useAsProxy();
        ScanScreens.deviceAfterSplash();
    }

    @After
    public void stop() {
        CameraDevice.pointAt(null);
        server.stop();
    }

    /** Opens the default account as the app does and follows it to the scan screen. */
    static Intent openDefaultAccount() throws Exception {
        final DownloadContentActivity download = Robolectric.buildActivity(DownloadContentActivity.class,
                new Intent().putExtra("truename", ScanScreens.ACCOUNT).putExtra("title", "魔扫示例")).setup().get();
        Screens.awaitTicking(() -> download.isFinishing());
        return shadowOf(download).getNextStartedActivity();
    }

    static Intent awaitFullscreen(ScanAndPlayActivity activity) throws Exception {
        final Intent[] fullscreen = new Intent[1];
        Screens.awaitTicking(() -> (fullscreen[0] = shadowOf(activity).getNextStartedActivity()) != null
                && fullscreen[0].getComponent() != null && fullscreen[0].getComponent().getClassName().equals(FullscreenPlayback.class.getName()));
        return fullscreen[0];
    }

    @Test
    public void trackedPictureStartsItsVideoOnTheTargetWithTheActionMenu() throws Exception {
        ActivityController<ScanAndPlayActivity> controller = Robolectric.buildActivity(ScanAndPlayActivity.class, openDefaultAccount()).setup();
        final ScanAndPlayActivity activity = controller.get();
        assertEquals("魔扫示例", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // battery saving is on at first: the scan frame waits for a tap
        Screens.awaitTicking(() -> activity.findViewById(R.id.scanframe).getVisibility() == View.VISIBLE);
        Screens.save(activity, "scan_battery_saving");
        activity.findViewById(R.id.txt_scan).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.scanframe).getVisibility());

        CameraDevice.pointAt("mosao_a");
        ArrayList<String> keys = ReflectionHelpers.getField(activity, "textureNames");
        final VideoPlayerHelper helper = ((VideoPlayerHelper[]) ReflectionHelpers.getField(activity, "mVideoPlayerHelper"))[keys.indexOf("mosao_a")];
        Screens.awaitTicking(() -> helper.getStatus() == MEDIA_STATE.PLAYING);
        // the picture's actions come up under it: 官网, 位置, the card's three and 加视频, then the share item
        final ScanBottomMenu menu = (ScanBottomMenu) activity.findViewById(R.id.menu_scan_bottom);
        Screens.awaitTicking(() -> menu.getVisibility() == View.VISIBLE);
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) items.add(((TextView) menu.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("分享", "官网", "位置", "电话", "短信", "保存", "加视频"), items);
        Screens.save(activity, "scan_playing");
        // the menu's link action opens the picture's page
        menu.getChildAt(items.indexOf("官网")).performClick();
        final Intent[] page = new Intent[1];
        Screens.awaitTicking(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(EmbedWebViewActivity.class.getName(), page[0].getComponent().getClassName());
        assertEquals("http://service.example/site/mosao_a.html", page[0].getStringExtra("url"));

        // a tap on the picture plays its video on the full screen
        int x = activity.getResources().getDisplayMetrics().widthPixels / 2, y = activity.getResources().getDisplayMetrics().heightPixels / 2;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(awaitFullscreen(activity).getStringExtra("movieName").endsWith("mosao_a.mp4"));

        // the picture leaves the camera while the phone is upright: the video goes on full screen
        CameraDevice.pointAt(null);
        assertTrue(awaitFullscreen(activity).getStringExtra("movieName").endsWith("mosao_a.mp4"));
        controller.pause().stop().destroy();
    }
}
