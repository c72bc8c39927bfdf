/*
 * Robolectric tests of changing an account's pictures, run against a local test backend with the
 * default account opened through its scan screen. One test enters the password and selects a
 * picture, then follows the picker from a phone folder to the resize screen, handing each result
 * back by hand. Another checks that a wrong password keeps the settings screen, and that a new
 * video link is sent. The last checks that the selection mark moves between cells and does not
 * stay on a recycled view.
 */
package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The change password opens the account's pictures; one is picked from a phone folder; a video link is sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeResourceActivityTest {

    BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0).useAsProxy();
        ScanScreens.deviceAfterSplash();
        // the account opened as the app does: the account screen, then its scan screen
        Robolectric.buildActivity(ScanAndPlayActivity.class, ScanAndPlayActivityTest.openDefaultAccount()).setup();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The phone's pictures ("folder/name.jpg"), added to the media store. */
    static void phonePictures(String... paths) {
        for (String path : paths) {
            ContentValues row = new ContentValues();
            // Everything up to and including the first slash becomes the folder, so DCIM/a.jpg
            // gives the relative path DCIM/ and the display name a.jpg.
            row.put(MediaStore.Images.Media.RELATIVE_PATH, path.substring(0, path.indexOf('/') + 1));
            row.put(MediaStore.Images.Media.DISPLAY_NAME, path.substring(path.indexOf('/') + 1));
            // Only a name that ends in png is typed as PNG, and all others are filed as JPEG.
            row.put(MediaStore.Images.Media.MIME_TYPE, path.endsWith("png") ? "image/png" : "image/jpeg");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    @Test
    public void passwordOpensThePicturesAndAPhonePictureIsPicked() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // viewClick is called directly on the change-resource row, and the idle lets the password
        // dialog appear.
        settings.viewClick(settings.findViewById(R.id.line_changeresource));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_dialog_input)).setText("2468");
        // The password typed as 2468 leads on to the change screen, while the other test's 1111 is
        // refused.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-slot array lets the lambda keep the intent it finds, since a lambda can capture
        // only effectively final locals.
        final Intent[] next = new Intent[1];
        Screens.awaitTicking(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(ChangeResourceActivity.class.getName(), next[0].getComponent().getClassName());

        // the account's two pictures; a tap selects one and shows the change menu
        final ChangeResourceActivity change = Robolectric.buildActivity(ChangeResourceActivity.class, next[0]).setup().get();
        final GridView grid = (GridView) change.findViewById(R.id.grid_resource);
        Screens.await(() -> grid.getChildCount() == 2);
        // the replacement state: nothing waits for review
        change.findViewById(R.id.img_head_right).performClick();
        // Waits until the latest dialog has a title view, then checks that it reports the
        // replacement as done.
        Screens.awaitTicking(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_title) != null);
        assertEquals("已经替换完成", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_title)).getText().toString());
        // Selecting the second picture shows the bottom menu for changing it.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, change.findViewById(R.id.part_bottom_changeresouce).getVisibility());
        Screens.save(change, "change_resource");
        // Choosing to change the image must record the selected picture's name in the static
        // tagName and start the picker for a result.
        change.actionClick(change.findViewById(R.id.part_change_image));
        assertEquals(grid.getAdapter().getItem(1), ChangeResourceActivity.tagName);

        // the phone's pictures by folder; the folder's grid returns the tapped picture through both screens
        phonePictures("DCIM/a.jpg", "DCIM/b.png", "Pictures/c.jpg");
        ShadowActivity.IntentForResult picker = shadowOf(change).getNextStartedActivityForResult();
        Activity folders = Robolectric.buildActivity(ChooseLocalImageAcvtivity.class, picker.intent).setup().get();
        GridView folderGrid = (GridView) folders.findViewById(R.id.choosepic_selector_gridView);
        // Three pictures in two folders, DCIM and Pictures, give two folder cells.
        assertEquals(2, folderGrid.getAdapter().getCount());
        // Folder order is not fixed, so the DCIM cell's index is found from its title.
        int dcim = "DCIM".equals(((TextView) folderGrid.getChildAt(0).findViewById(R.id.choosepic_selector_item_title)).getText().toString()) ? 0 : 1;
        Screens.save(folders, "choose_folder");
        folderGrid.performItemClick(folderGrid.getChildAt(dcim), dcim, dcim);
        ShadowActivity.IntentForResult sub = shadowOf(folders).getNextStartedActivityForResult();
        Activity pictures = Robolectric.buildActivity(ChoosePicSubImageActivity.class, sub.intent).setup().get();
        GridView subGrid = (GridView) pictures.findViewById(R.id.grid_subimage);
        // DCIM holds a.jpg and b.png, so its grid has two pictures, and position 1 is tapped.
        assertEquals(2, subGrid.getAdapter().getCount());
        Screens.save(pictures, "choose_picture");
        subGrid.performItemClick(subGrid.getChildAt(1), 1, 1);
        assertTrue(pictures.isFinishing());
        // Each result intent is passed back to the screen before it by hand, here from pictures to
        // folders and below from folders to the change screen.
        shadowOf(folders).receiveResult(sub.intent, Activity.RESULT_OK, shadowOf(pictures).getResultIntent());
        assertTrue(folders.isFinishing());
        String picked = shadowOf(folders).getResultIntent().getStringExtra("picpath");
        // The path comes from the media store, so only its folder, the start of the name and the
        // extension are checked.
        assertTrue(picked, picked.contains("/DCIM/b") && picked.endsWith(".png"));

        // the picked picture goes on to the resize screen
        shadowOf(change).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(folders).getResultIntent());
        Intent resize = shadowOf(change).getNextStartedActivity();
        assertEquals(ImageResizeActivity.class.getName(), resize.getComponent().getClassName());
        assertEquals(picked, resize.getStringExtra("path"));
        // (the picture on the phone) shown to be cut to the replaced picture's shape
        new File(picked).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A solid blue 60 by 40 PNG is written at the picked path so the resize screen has an
            // image to load.
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Screens.save(Robolectric.buildActivity(ImageResizeActivity.class, resize).setup().get(), "resize");
    }

    @Test
    public void wrongPasswordStaysAndAVideoLinkIsSentForReview() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.viewClick(settings.findViewById(R.id.line_changeresource));
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_dialog_input)).setText("1111");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the server's answer is shown in a message dialog, and the screen stays
        Screens.awaitTicking(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_title)).getText().toString());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        // The static tag is set directly, as the change screen's image action sets it in the first
        // test.
        ChangeResourceActivity.tagName = "mosao_a";
        final ChangeVideoUrlActivity video = Robolectric.buildActivity(ChangeVideoUrlActivity.class).setup().get();
        ((EditText) video.findViewById(R.id.edt_changevideo)).setText("http://video.example/new.mp4");
        // submit is called directly, and the wait polls the server's items_changes store, which
        // the send fills in the background.
        video.submit(video.findViewById(R.id.edt_changevideo));
        Screens.awaitTicking(() -> !server.store.all("items_changes").isEmpty());
        // The record carries the picture name as imgUrl and the typed link as linkUrl.
        assertEquals("mosao_a", server.store.all("items_changes").get(0).getString("imgUrl"));
        assertEquals("http://video.example/new.mp4", server.store.all("items_changes").get(0).getString("linkUrl"));
        Screens.save(video, "change_video");
    }

    @Test
    public void aSecondTapMovesTheMarkAndARecycledCellLosesIt() throws Exception {
        // Built with no intent extras, yet the default account's two pictures still fill the grid.
        ChangeResourceActivity change = Robolectric.buildActivity(ChangeResourceActivity.class).setup().get();
        final GridView grid = (GridView) change.findViewById(R.id.grid_resource);
        Screens.await(() -> grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // One simulated second lets any delayed work from the two taps run before the marks are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.img_item_localresource_cover).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.img_item_localresource_cover).getVisibility());
        // the selected cell's view, recycled for the other cell
        View cell = grid.getAdapter().getView(0, grid.getChildAt(1), grid);
        // Binding position 0 into the view that showed the mark must hide it again, so the
        // selection does not travel with a recycled view.
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.img_item_localresource_cover).getVisibility());
    }
}
