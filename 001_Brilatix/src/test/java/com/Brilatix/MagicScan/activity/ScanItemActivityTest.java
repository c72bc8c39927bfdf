/*
 * Drives ScanItemActivity for the picture key mosao_a against a local BackendServer with the play
 * style "play", so its video comes from VIDEO over the network instead of a saved file. Each
 * test's setup first opens the default account through ScanAndPlayActivityTest.openDefaultAccount,
 * then builds the page. The tests read the title, account and detail texts, the action grid, the
 * recommended row and the player part, tap actions through tapAction and check the Intent each one
 * starts. The player tests call surfaceCreated themselves, then follow the MediaPlayer through
 * pause, resume and destroy, or make the video's source throw.
 */
package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.util.BottomMediaController;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.Brilatix.mapframe.ShowMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.BackendServer;

/** A picture's page as the browse list opens it (videos played online), its actions and its recommendations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanItemActivityTest {

    /**
     * The network address of mosao_a's video; start registers a clip for it, and the full-screen
     * check expects exactly this string as movieName.
     */
    static final String VIDEO = "http://media.example/msUserUpload/7/brilatix/mosao_a.mp4";
    BackendServer server;
    /**
     * Kept with activity so a test can drive pause, resume, stop and destroy on the same page that
     * start built.
     */
    ActivityController<ScanItemActivity> controller;
    ScanItemActivity activity;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0).useAsProxy();
        ScanScreens.deviceAfterSplash();
        // the play style 直接播放: videos are played from the server
        SettingsSPUtil.setPlayStyle(RuntimeEnvironment.getApplication(), "play");
        // Gives the shadow player a 4000 ms clip for this data source, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // players answer a call in the wrong state as on a device
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        // Opens the default account before the page is built; the Intent it returns is not used
        // here.
        ScanAndPlayActivityTest.openDefaultAccount();
        // imgId selects the picture whose title, texts and actions the tests expect.
        controller = Robolectric.buildActivity(ScanItemActivity.class, new Intent().putExtra("imgId", "mosao_a")).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // System properties outlive the test, so the EMULATE setting is cleared here rather than
        // left to change later tests' players.
        System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        server.stop();
    }

    /** Taps the action of this label in the page's grid and returns the screen it opens. */
    Intent tapAction(String label) throws Exception {
        // Only the children the grid has laid out are searched, unlike the adapter walk in the
        // first test.
        GridView grid = (GridView) activity.findViewById(R.id.grid_itemscan);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView action = (TextView) grid.getChildAt(i);
            // Every child with a matching label is clicked; when none matches, nothing is clicked
            // and the result rests on the wait below.
            if (action.getText().toString().equals(label)) action.performClick();
        }
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so consecutive calls each see the
        // start caused by their own tap.
        Screens.awaitTicking(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Depth-first search returning the first view whose text equals text, checking the view itself
     * before its children in order; null when nothing matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        // The instanceof test in the loop condition ends the loop at once for a view that has no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void showsThePictureWithItsActionsAndRecommendations() throws Exception {
        assertEquals("海边的婚纱照", ((TextView) activity.findViewById(R.id.txt_title_center)).getText().toString());
        assertEquals("魔扫号 " + ScanScreens.ACCOUNT, ((TextView) activity.findViewById(R.id.txt_account)).getText().toString());
        assertEquals("扫描这张照片，观看海边拍摄的花絮", ((TextView) activity.findViewById(R.id.txt_itemscan_detail)).getText().toString());
        GridView grid = (GridView) activity.findViewById(R.id.grid_itemscan);
        ArrayList<String> actions = new ArrayList<>();
        // Labels are read through the adapter, so every action is counted even if the grid has not
        // laid all of them out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) actions.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        // the name card becomes call, message and save
        assertEquals(Arrays.asList("官网", "位置", "加视频", "电话", "短信", "保存"), actions);
        // the other accounts recommended by the server, each opening its account
        final LinearLayout recommended = (LinearLayout) activity.findViewById(R.id.hscroll__itemscan);
        // The recommendations arrive from the server after setup, hence the wait for exactly two
        // entries.
        Screens.awaitTicking(() -> recommended.getChildCount() == 2);
        assertEquals("私密相册", ((TextView) recommended.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // the surface comes up: the video is prepared and its controller's full-screen button opens the player
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.player);
        // The test calls the SurfaceHolder callback itself to make the page prepare its player.
        activity.surfaceCreated(surface.getHolder());
        final FrameLayout playerPart = (FrameLayout) activity.findViewById(R.id.part_player_itemdetail);
        // Three children means the controller has been added; the test takes index 2 as the
        // BottomMediaController.
        Screens.awaitTicking(() -> playerPart.getChildCount() == 3);
        Screens.save(activity, "scan_item");
        BottomMediaController controller = (BottomMediaController) playerPart.getChildAt(2);
        // findText returns null if the label is missing, and the click then fails with a
        // NullPointerException.
        findText(controller, "全屏").performClick();
        Intent fullscreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenPlayback.class.getName(), fullscreen.getComponent().getClassName());
        assertEquals(VIDEO, fullscreen.getStringExtra("movieName"));

        // The second recommendation is the account whose user code the next lines expect.
        recommended.getChildAt(1).performClick();
        Intent account = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadContentActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("1460700003333", account.getStringExtra("truename"));
    }

    @Test
    public void actionsOpenTheLinkThePlaceTheCallAndTheVideoPicker() throws Exception {
        // Each tapAction call takes its own started Intent, so the four checks do not see each
        // other's screens.
        Intent link = tapAction("官网");
        assertEquals(EmbedWebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://service.example/site/mosao_a.html", link.getStringExtra("url"));
        assertEquals("官网", link.getStringExtra("title"));

        Intent place = tapAction("位置");
        assertEquals(ShowMapActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("海滨公园", place.getStringExtra("name"));
        assertEquals("31.2304", place.getStringExtra("lat"));

        Intent call = tapAction("电话");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ScanScreens.ACCOUNT, call.getDataString());

        Intent addVideo = tapAction("加视频");
        assertEquals(ChooseLocalVideoActivity.class.getName(), addVideo.getComponent().getClassName());
        assertEquals(ScanScreens.ACCOUNT, addVideo.getStringExtra("userCode"));
        assertEquals("mosao_a", addVideo.getStringExtra("imgId"));
    }

    @Test
    public void theVideoPlaysAgainAfterAPauseAndIsReleasedWithThePage() throws Exception {
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.player)).getHolder());
        final FrameLayout playerPart = (FrameLayout) activity.findViewById(R.id.part_player_itemdetail);
        Screens.awaitTicking(() -> playerPart.getChildCount() == 3);
        // start is called on the page itself, not through the controller, to set the video
        // playing.
        activity.start();
        // a dialog covers the page for a while: paused and resumed, the surface kept
        controller.pause();
        // Pausing the page must stop playback.
        assertFalse(activity.isPlaying());
        controller.resume();
        // Resume alone is not expected to restart playback; the test starts it again and checks it
        // is playing.
        activity.start();
        assertTrue(activity.isPlaying());
        controller.pause().stop().destroy();
        // END is the shadow player's state after release, so destroying the page must release its
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.player).getState());
    }

    @Test
    public void aVideoThatCannotBeReadLeavesThePageUp() throws Exception {
        // Setting this data source now throws the IOException for players made from here on.
        ShadowMediaPlayer.addException(DataSource.toDataSource(VIDEO), new IOException("unreadable"));
        // A second page is built because the one from start was set up before the exception was
        // registered.
        ScanItemActivity unreadable = Robolectric.buildActivity(ScanItemActivity.class, new Intent().putExtra("imgId", "mosao_a")).setup().get();
        unreadable.surfaceCreated(((SurfaceView) unreadable.findViewById(R.id.player)).getHolder());
        // The recommendations still arrive and the title stays, so the failed video leaves the
        // page working.
        Screens.awaitTicking(() -> ((LinearLayout) unreadable.findViewById(R.id.hscroll__itemscan)).getChildCount() == 2);
        assertEquals("海边的婚纱照", ((TextView) unreadable.findViewById(R.id.txt_title_center)).getText().toString());
    }
}
