/*
 * Robolectric tests of the screen that adds videos to one picture of the default account, run
 * against a local test backend. Before each test the server starts and the device is set up. The
 * account is opened and the screen is then built with the user code and the picture id. One test
 * picks a converted video and checks the upload and the saved list. The other saves a list that
 * holds an entry with no address and no file.
 */
package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.entity.AdditionalVideoEntity;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** A converted video is added to a picture's videos, uploaded, and the picture's list saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdditionalActivityTest {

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
    public void chosenVideoIsUploadedAndTheListSaved() throws Exception {
        // the video the local-video screen converted last, as it opens this screen
        FileUtil.copyFile(PathUtil.getUserRootPath("brilatix") + "mosao_a.mp4", PathUtil.getVideoTransResult(), true);
        final AdditionalActivity activity = Robolectric.buildActivity(AdditionalActivity.class,
                new Intent().putExtra("userCode", ScanScreens.ACCOUNT).putExtra("imgId", "mosao_b")).setup().get();
        final RecyclerView chosen = (RecyclerView) activity.findViewById(R.id.recyclerView_choosed);
        final RecyclerView prepared = (RecyclerView) activity.findViewById(R.id.recyclerView_prepare);
        // Waits, with the clock ticking, until the converted video shows as the only candidate.
        Screens.awaitTicking(() -> prepared.getChildCount() == 1);
        // the picture's own video and the "+" tile; the tapped candidate takes the tile's place
        assertEquals(2, chosen.getAdapter().getItemCount());
        prepared.getChildAt(0).findViewById(R.id.iv_icon).performClick();
        // Tapping moves the only candidate out of the prepared list, which leaves that list empty.
        assertEquals(0, prepared.getAdapter().getItemCount());
        assertEquals(2, chosen.getAdapter().getItemCount());
        Screens.save(activity, "additional");

        activity.findViewById(R.id.tv_confirm).performClick();
        // The wait ends when the screen finishes, and only then are the toast and the saved record
        // checked.
        Screens.awaitTicking(() -> activity.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = server.store.all("items_addvideos").get(0);
        assertEquals("mosao_b", saved.getString("imgid"));
        // The saved list is one comma-separated string: first the picture's own video address,
        // then the uploaded one.
        String[] urls = saved.getString("urllist").split(",");
        assertEquals(2, urls.length);
        // the uploaded video is served back at the address the list holds
        assertEquals("http://media.example/msUserUpload/7/brilatix/mosao_b.mp4", urls[0]);
        // The second address, with the media host prefix cut off, must be the path of an upload of
        // more than 1000 bytes that the server received.
        assertTrue(server.uploads.get(urls[1].substring("http://media.example".length())).length > 1000);
    }

    @Test
    public void anEntryWithoutAFileStillHasTheListSaved() throws Exception {
        // an extra video the server lists without an address, and no file here to upload for it
        AdditionalVideoEntity unsent = new AdditionalVideoEntity();
        // Only the sort is set, so the entry has neither an address nor a file to upload.
        unsent.setSort(2);
        // It goes straight into the picture's resource entry before the screen is built, so the
        // screen loads it with the rest.
        ResourceMap.getVideoAndImagePair(ScanScreens.ACCOUNT, "mosao_b").getAdditionalVideoList().add(unsent);
        final AdditionalActivity activity = Robolectric.buildActivity(AdditionalActivity.class,
                new Intent().putExtra("userCode", ScanScreens.ACCOUNT).putExtra("imgId", "mosao_b")).setup().get();
        activity.findViewById(R.id.tv_confirm).performClick();
        Screens.awaitTicking(() -> activity.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved list holds only the picture's own address, so the entry without one is left
        // out and does not block the save.
        assertEquals("http://media.example/msUserUpload/7/brilatix/mosao_b.mp4", server.store.all("items_addvideos").get(0).getString("urllist"));
    }
}
