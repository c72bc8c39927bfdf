/*
 * Drives the local-make flow end to end. phoneMedia puts one JPEG and one MP4 into the MediaStore,
 * choose() walks both chooser screens for each, and the binding screen uploads the picture to the
 * stub and copies both files into the local-make folder. The status button then leads through
 * ContentDialogActivity to ScanAndPlayActivity under the localmake code, where pointing the camera
 * stub at the picture's name plays the copied video. Each screen is built from the intent the
 * previous one started, so the steps must run in this order. phonePath reads back the paths
 * MediaStore assigned, to compare with what the screens show.
 */
package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.util.PathUtil;
import com.qualcomm.vuforia.CameraDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

import stubserver.BackendServer;

/** A phone picture and video are chosen, the picture uploaded, and the made data set fetched and scanned. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeLocalResouceActivityTest {

    /**
     * Stub server for one test; its items_localmake store records the upload.
     */
    BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0).useAsProxy();
        ScanScreens.deviceAfterSplash();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A 4:3 picture and a 4:3 video on the phone. */
    private static void phoneMedia() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // One 320×240 bitmap serves both as the JPEG's content and as the video's frame.
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        for (String name : new String[]{"DCIM/card.jpg", "Movies/wish.mp4"}) {
            boolean video = name.endsWith("mp4");
            ContentValues row = new ContentValues();
            // For "DCIM/card.jpg" the relative path is "DCIM/", up to and including the slash, and
            // the display name is "card.jpg".
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, name.substring(0, name.indexOf('/') + 1));
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, name.substring(name.indexOf('/') + 1));
            row.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
            Uri uri = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // The video is 2048 zero bytes; the test needs it present and copied, and its
                // frame comes from the retriever shadow registered below.
                if (video) out.write(new byte[2048]);
                else frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        // Registers the bitmap with the retriever shadow as the frame at time -1 for the video's
        // stored path.
        ShadowMediaMetadataRetriever.addFrame(phonePath("Movies"), -1, frame);
    }

    /**
     * Returns the DATA path of the first row with the matching MIME type; "Movies" selects the
     * video table, any other folder the image table. phoneMedia must have run first, or the cursor
     * has no row to read.
     */
    private static String phonePath(String folder) {
        Uri uri = folder.equals("Movies") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.MIME_TYPE + "=?", new String[]{folder.equals("Movies") ? "video/mp4" : "image/jpeg"}, null)) {
            row.moveToNext();
            return row.getString(0);
        }
    }

    /** From the binding screen, a chooser button → the only folder → its only file; the binding screen comes back. */
    private static Activity choose(Activity bind, int button) throws Exception {
        ((MakeLocalResouceActivity) bind).btnClick(bind.findViewById(button));
        // The folder screen is opened with startActivity and the file screen with
        // startActivityForResult, hence the two different shadow calls.
        Activity folders = Robolectric.buildActivity(ChooseLocalResourceActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
        GridView folderGrid = (GridView) folders.findViewById(R.id.grid_localresource);
        // There is exactly one folder and one file of each type, so position 0 is the only choice.
        folderGrid.performItemClick(folderGrid.getChildAt(0), 0, 0);
        Activity files = Robolectric.buildActivity(ChooseSubResourceActivity.class,
                shadowOf(folders).getNextStartedActivityForResult().intent).setup().get();
        GridView fileGrid = (GridView) files.findViewById(R.id.grid_subresouce);
        Screens.save(files, "make_local_choose_" + (button == R.id.btn_localimage ? "image" : "video"));
        fileGrid.performItemClick(fileGrid.getChildAt(0), 0, 0);
        // Picking a file finishes the file screen and restarts the binding screen with the choice,
        // which is then rebuilt from that intent.
        assertTrue(files.isFinishing());
        return Robolectric.buildActivity(MakeLocalResouceActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
    }

    @Test
    public void chosenPictureIsUploadedAndTheMadeDataSetLeadsToTheScan() throws Exception {
        phoneMedia();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.viewClick(settings.findViewById(R.id.line_makelocal));
        Activity entry = Robolectric.buildActivity(MakeLocalMosaoActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        Activity bind = Robolectric.buildActivity(MakeLocalResouceActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        // The make button stays disabled until both a picture and a video are chosen.
        assertTrue(!bind.findViewById(R.id.btn_makelocal).isEnabled());

        // Picture first, then video; each call returns a new binding screen that already holds the
        // earlier choice.
        bind = choose(choose(bind, R.id.btn_localimage), R.id.btn_localvideo);
        assertEquals(phonePath("DCIM"), ((TextView) bind.findViewById(R.id.edt_localimage)).getText().toString());
        assertEquals(phonePath("Movies"), ((TextView) bind.findViewById(R.id.edt_localvideo)).getText().toString());
        assertEquals("点击开始制作", ((TextView) bind.findViewById(R.id.txt_makelocal_info)).getText().toString());
        assertTrue(bind.findViewById(R.id.btn_makelocal).isEnabled());
        Screens.save(bind, "make_local_bind");

        // upload: the picture is kept on the server and both files copied for the local scan
        ((MakeLocalResouceActivity) bind).btnClick(bind.findViewById(R.id.btn_makelocal));
        // The copy target is the local-make folder plus the picture's file name, e.g. the folder
        // followed by card.jpg.
        final File copied = new File(PathUtil.getLocalTestMakePath() + new File(phonePath("DCIM")).getName());
        Screens.awaitTicking(() -> copied.exists());
        // Exactly one upload record must exist.
        assertEquals(1, server.store.all("items_localmake").size());
        assertTrue(new File(PathUtil.getLocalTestMakePath() + new File(phonePath("Movies")).getName()).exists());

        // status: the made data set is downloaded, then the dialog offers the scan
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        bind.findViewById(R.id.img_head_right).performClick();
        final Activity bound = bind;
        final Intent[] dialog = new Intent[1];
        // Assigning inside the condition keeps the first non-null intent for use after the wait.
        Screens.awaitTicking(() -> (dialog[0] = shadowOf(bound).getNextStartedActivity()) != null);
        Activity content = Robolectric.buildActivity(ContentDialogActivity.class, dialog[0]).setup().get();
        assertTrue(((TextView) content.findViewById(R.id.txt_dialog_content)).getText().toString().startsWith("可扫次数："));
        TextView scan = (TextView) content.findViewById(R.id.btn_dialog_extra);
        assertEquals("我去扫描", scan.getText().toString());
        Screens.save(content, "make_local_status");
        scan.performClick();
        Intent toScan = shadowOf(content).getNextStartedActivity();
        assertEquals(ScanAndPlayActivity.class.getName(), toScan.getComponent().getClassName());
        assertEquals("localmake", toScan.getStringExtra("truename"));

        // the scan screen: the made picture, in front of the camera, plays the chosen video
        String video = PathUtil.getLocalTestMakePath() + new File(phonePath("Movies")).getName();
        // Gives the copied video a 4000 ms duration so the player shadow can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(4000, 0));
        final ScanAndPlayActivity scanScreen = Robolectric.buildActivity(ScanAndPlayActivity.class, toScan).setup().get();
        Screens.awaitTicking(() -> scanScreen.findViewById(R.id.scanframe).getVisibility() == View.VISIBLE);
        scanScreen.findViewById(R.id.txt_scan).performClick();
        // The target is the picture's name up to its first dot, e.g. card for card.jpg.
        String target = new File(phonePath("DCIM")).getName().split("\\.")[0];
        CameraDevice.pointAt(target);
        // The scan screen keeps parallel arrays with the same index as textureNames; the target's
        // index picks its movie path and its player.
        int index = ReflectionHelpers.<ArrayList<String>>getField(scanScreen, "textureNames").indexOf(target);
        assertEquals(video, ReflectionHelpers.<String[]>getField(scanScreen, "mMovieName")[index]);
        final VideoPlayerHelper helper = ReflectionHelpers.<VideoPlayerHelper[]>getField(scanScreen, "mVideoPlayerHelper")[index];
        // PLAYING shows that the recognised picture started the chosen video.
        Screens.awaitTicking(() -> helper.getStatus() == VideoPlayerHelper.MEDIA_STATE.PLAYING);
        Screens.save(scanScreen, "make_local_scan");
    }
}
