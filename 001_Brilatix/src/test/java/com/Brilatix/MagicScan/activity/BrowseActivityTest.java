/*
 * Robolectric tests of the screen that browses the opened default account, run against a local
 * test backend. The first test waits for the header and the pictures to load. It checks the header
 * text, the saved account image and the QR code, then opens a picture and the share dialog. The
 * second checks that a recycled row hides or shows its description, and that an account without
 * pictures shows only the header, whose tap starts nothing. The adapter count includes the header
 * row, so three rows means two pictures.
 */
package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;

import stubserver.BackendServer;

/** Browsing an opened account: its header with the QR code, its pictures, a picture's page, sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseActivityTest {

    BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0).useAsProxy();
        ScanScreens.deviceAfterSplash();
        ScanAndPlayActivityTest.openDefaultAccount();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void listsThePicturesUnderTheHeaderAndOpensOne() throws Exception {
        // as the scan screen's drawer item 魔扫信息 opens it
        final BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_albumn);
        // A count of 3 is the header plus the account's two pictures, and the ticking wait lets
        // the loading work post back.
        Screens.awaitTicking(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("魔扫示例", ((TextView) activity.findViewById(R.id.txt_albumn_name)).getText().toString());
        assertEquals("扫描图片，观看图片里的视频", ((TextView) activity.findViewById(R.id.txt_albumninfo_content)).getText().toString());
        // The account's image is saved under the root path as the account code plus .jpg, and the
        // file must not be empty.
        assertTrue(new File(PathUtil.getRootPath() + ScanScreens.ACCOUNT + ".jpg").length() > 0);
        Screens.awaitTicking(() -> ((ImageView) activity.findViewById(R.id.mosao_qrcode)).getDrawable() != null);
        Screens.save(activity, "browse");

        // Rows are built from the adapter directly rather than taken from the list's children, so
        // the test does not depend on what has been laid out.
        View row = list.getAdapter().getView(2, null, list);
        String title = ((TextView) row.findViewById(R.id.txt_item_album_title)).getText().toString();
        list.performItemClick(row, 2, 2);
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanItemActivity.class.getName(), item.getComponent().getClassName());
        String key = item.getStringExtra("imgId");
        // Map order is not fixed, so the expected title is chosen from the picture id the intent
        // carries.
        assertEquals(title, key.equals("mosao_a") ? "海边的婚纱照" : "教堂门前");

        // The row's share button shows a dialog instead of opening the picture.
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_item_albumn_share).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRecycledRowShowsItsDescriptionAndTheHeaderOfAnEmptyListOpensNothing() throws Exception {
        HashMap<String, ImageAndVideoPair> assets = ResourceMap.getARAssets(ScanScreens.ACCOUNT);
        Object[] keys = assets.keySet().toArray();
        // The two pictures are taken in the map's own order: one gets an empty description, the
        // other gets text.
        assets.get(keys[0]).setDescription("");
        assets.get(keys[1]).setDescription("草地上的合影");
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_albumn);
        Screens.awaitTicking(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // the row of the picture without a description, recycled for the one with it
        View row = list.getAdapter().getView(1, null, list);
        TextView content = (TextView) row.findViewById(R.id.txt_item_album_content);
        assertEquals(View.GONE, content.getVisibility());
        // Binding that same view for position 2 must make the description visible again and fill
        // in its text.
        list.getAdapter().getView(2, row, list);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("草地上的合影", content.getText().toString());

        // an account without pictures: its header alone, and a tap on it opens nothing
        ResourceMap.setARAssets(ScanScreens.ACCOUNT, new HashMap<String, ImageAndVideoPair>());
        final BrowseActivity empty = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        final ListView header = (ListView) empty.findViewById(R.id.list_albumn);
        Screens.awaitTicking(() -> header.getAdapter() != null && header.getAdapter().getCount() == 1);
        // Position 0 is the header, so this click must start no activity.
        header.performItemClick(header.getAdapter().getView(0, null, header), 0, 0);
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
