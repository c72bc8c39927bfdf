/*
 * Exercises MoreMosaoActivity with the stub server. A stored account shows in the recently-browsed
 * grid, a keyword fills the search grid, and a keyword that is an account code opens that account
 * directly. The last part checks how search tiles render when a view is recycled. The tile of the
 * application's current account gets a highlight background that must not stay on a reused view,
 * and an https cover URL is handed to ImageLoader as it is.
 */
package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.MyApplication;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.BackendServer;

/** The "more" screen as the browse screen opens it: recently browsed accounts, recommendations and the keyword search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreMosaoActivityTest {

    BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0).useAsProxy();
        // External storage is marked mounted here because this class does not call
        // ScanScreens.deviceAfterSplash.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void recommendationsShowAndAKeywordFindsAccountsOrOpensOne() throws Exception {
        // Storing the account with a nickname gives the recent grid one entry shown under that
        // nickname.
        AccountDBUtil.addAccount(ScanScreens.ACCOUNT, ScanScreens.ACCOUNT);
        AccountDBUtil.setRecourceNickname(ScanScreens.ACCOUNT, "魔扫示例", ScanScreens.ACCOUNT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreMosaoActivity.class)
                .putExtra("truename", ScanScreens.ACCOUNT);
        final MoreMosaoActivity more = Robolectric.buildActivity(MoreMosaoActivity.class, intent).setup().get();
        Screens.await(() -> more.findViewById(R.id.webview).getVisibility() == View.VISIBLE);
        Screens.save(more, "more");

        // 最近浏览: the stored account, under its name; a tap opens it
        GridView recent = (GridView) more.findViewById(R.id.gv_log);
        // One stored account means one recent tile, titled with the nickname rather than the code.
        assertEquals(1, recent.getAdapter().getCount());
        assertEquals("魔扫示例", ((TextView) recent.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        assertEquals(ScanScreens.ACCOUNT, shadowOf(more).getNextStartedActivity().getStringExtra("truename"));

        // a word: the matching accounts, and one of them opens
        TextView input = (TextView) more.findViewById(R.id.et_input);
        input.setText("相册");
        more.findViewById(R.id.ib_scan).performClick();
        // The search has finished once the result grid exists and the input has been cleared.
        Screens.await(() -> more.findViewById(R.id.gv_seach) != null && input.getText().length() == 0);
        GridView grid = (GridView) more.findViewById(R.id.gv_seach);
        assertEquals(2, grid.getAdapter().getCount());
        Screens.save(more, "more_search");
        // Clicking with a null view at position 1 opens the second result, whose code arrives as
        // the usercode extra rather than truename.
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(more).getNextStartedActivity();
        assertEquals(DownloadContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1460700003333", open.getStringExtra("usercode"));

        // an account's code opens that account
        input.setText("1460700002222");
        more.findViewById(R.id.ib_scan).performClick();
        Screens.await(() -> input.getText().length() == 0);
        open = shadowOf(more).getNextStartedActivity();
        assertEquals("1460700002222", open.getStringExtra("truename"));

        // the own account's tile is marked, a recycled one is not; a cover on a secure address is loaded from there
        ((MyApplication) more.getApplication()).setTruename("1460700002222");
        // Adds a catalog entry whose cover lies on an https address, so one search result uses a
        // secure cover.
        server.store.add("home_catalog", JSONObject.parseObject("{\"usercode\": \"1460700004444\", \"username\": \"私密相册二\","
                + " \"remark\": \"\", \"imgurl\": \"https://media.example/home/cover3.png\", \"good\": \"0\", \"nickname\": \"album\"}"));
        input.setText("私密");
        more.findViewById(R.id.ib_scan).performClick();
        Screens.await(() -> input.getText().length() == 0);
        grid = (GridView) more.findViewById(R.id.gv_seach);
        assertEquals(2, grid.getAdapter().getCount());
        // View 0 is made fresh, then the same view is rebound for position 1, so the second check
        // shows the highlight is reset on recycling.
        View tile = grid.getAdapter().getView(0, null, grid);
        ImageView icon = (ImageView) tile.findViewById(R.id.iv_icon);
        assertEquals(0xffffba3a, ((ColorDrawable) icon.getBackground()).getColor());
        grid.getAdapter().getView(1, tile, grid);
        assertNotEquals(0xffffba3a, ((ColorDrawable) icon.getBackground()).getColor());
        // After rebinding, the icon's pending ImageLoader URI is the https cover, loaded from its
        // own address.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(icon).startsWith("https://media.example/"));
    }
}
