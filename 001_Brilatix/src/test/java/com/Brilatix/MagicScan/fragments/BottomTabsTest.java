package com.Brilatix.MagicScan.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.activity.BottomMenuActivity;
import com.Brilatix.MagicScan.activity.DownloadContentActivity;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.AccountSPUtil;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.Brilatix.MagicScan.util.SillyACEditText;
import com.zcw.togglebutton.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;

/** Search and the "me" and settings tabs, on the bottom-bar screen as the splash opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BottomTabsTest {

    BackendServer server;
    Context context = RuntimeEnvironment.getApplication();
    ActivityController<BottomMenuActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0).useAsProxy();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The home feed as the splash opens it, once its banners, menus and columns are in (as a user sees it). */
    private BottomMenuActivity home() throws Exception {
        Intent intent = new Intent(context, BottomMenuActivity.class).putExtra("truename", "1460700001736");
        controller = Robolectric.buildActivity(BottomMenuActivity.class, intent).setup();
        final BottomMenuActivity home = controller.get();
        Screens.await(() -> pages(home, R.id.vp_gallery) == 2 && pages(home, R.id.vp_types) == 2
                && ((ViewGroup) home.findViewById(R.id.container_viewpager)).getChildCount() == 4);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static int pages(BottomMenuActivity home, int id) {
        ViewPager pager = (ViewPager) home.findViewById(id);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static Fragment shown(BottomMenuActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void searchShowsHotWordsHistorySuggestionsResultsAndOpensAnExactHit() throws Exception {
        AccountSPUtil.addSearchHistory(context, "影楼");
        final BottomMenuActivity home = home();
        home.findViewById(R.id.et_input).performClick();
        assertTrue(shown(home) instanceof SearchFragment);
        final ViewGroup tags = (ViewGroup) home.findViewById(R.id.taggroup_search);
        Screens.await(() -> tags.getChildCount() == 3);
        assertEquals("相册", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("影楼", ((TextView) home.findViewById(R.id.txt_search_history)).getText().toString());
        // back from another app: the history is shown once
        controller.pause().resume();
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.container_history_search)).getChildCount());

        // typing asks for suggestions: the matching account's name
        final SillyACEditText edit = (SillyACEditText) home.findViewById(R.id.editText);
        edit.setText("魔扫示例");
        Screens.await(() -> edit.getAdapter() != null && edit.getAdapter().getCount() == 1);
        assertEquals("魔扫示例", ((java.util.Map<?, ?>) edit.getAdapter().getItem(0)).get("name"));
        Screens.save(home, "search");

        // confirm: a page of results, the word kept in the history
        TextView confirm = (TextView) home.findViewById(R.id.textView);
        assertEquals(home.getString(R.string.confirm), confirm.getText().toString());
        confirm.performClick();
        assertTrue(shown(home) instanceof SearchResultFragment);
        final ViewGroup rows = (ViewGroup) home.findViewById(R.id.container_searchres);
        Screens.await(() -> rows.getChildCount() == 1);
        assertEquals("魔扫示例", ((TextView) home.findViewById(R.id.txt_title_center)).getText().toString());
        assertArrayEquals(new String[]{"影楼", "魔扫示例"}, AccountSPUtil.getSearchHistory(context));
        Screens.save(home, "search_results");
        // back from another app: the page is not added again
        controller.pause().resume();
        idleAfterReplies();
        assertEquals(1, rows.getChildCount());

        // a hot word that is an account's code opens that account
        home.toFragment(new Intent("search"));
        assertTrue(shown(home) instanceof SearchFragment);
        // deleting the history's last word removes that word
        ViewGroup history = (ViewGroup) home.findViewById(R.id.container_history_search);
        history.getChildAt(1).findViewById(R.id.img_searchhistory_delete).performClick();
        assertArrayEquals(new String[]{"影楼"}, AccountSPUtil.getSearchHistory(context));
        final ViewGroup tags2 = (ViewGroup) home.findViewById(R.id.taggroup_search);
        Screens.await(() -> tags2.getChildCount() == 3);
        // suggestions that come as a reply with no state, or as no JSON at all, change nothing
        final SillyACEditText edit2 = (SillyACEditText) home.findViewById(R.id.editText);
        for (final String reply : new String[]{"{\"list\":[]}", "Server Error"}) {
            server.on("ms.ashx", "GetmsInputLinkInfo", request -> reply);
            edit2.setText("婚纱照");
            idleAfterReplies();
            assertNull(edit2.getAdapter());
        }
        tags2.getChildAt(2).performClick();
        final Intent[] next = new Intent[1];
        Screens.await(() -> {
            Intent started = shadowOf(home).getNextStartedActivity();
            if (started != null && started.getComponent() != null) next[0] = started;
            return next[0] != null;
        });
        assertEquals(DownloadContentActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1460700001736", next[0].getStringExtra("truename"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void meListsStoredAccountsOpensThemAndSwipeDeletes() throws Exception {
        AccountDBUtil.addAccount("1460700001736", "1460700001736");
        AccountDBUtil.addAccount("brilatix", "1460700002222");
        AccountDBUtil.addAccount("brilatix", "1460700003333");
        AccountDBUtil.setRecourceNickname("1460700001736", "魔扫示例", "1460700001736");
        new java.io.File(PathUtil.getUserRootPath("brilatix")).mkdirs();
        // the tab is changed before the feed's replies come (the stand-in answers one request at a time,
        // the first one held until then): they come in after the feed's view is gone
        CountDownLatch tabChanged = new CountDownLatch(1);
        server.on("ms.ashx", "HasMassage", request -> tabChanged.await(10, TimeUnit.SECONDS) ? "1" : "0");
        Intent intent = new Intent(context, BottomMenuActivity.class).putExtra("truename", "1460700001736");
        controller = Robolectric.buildActivity(BottomMenuActivity.class, intent).setup();
        final BottomMenuActivity home = controller.get();
        clickTab(home, "我的");
        assertTrue(shown(home) instanceof MeFragment);
        tabChanged.countDown();
        Thread.sleep(500);
        final ListView list = (ListView) home.findViewById(R.id.list_scanlog);
        Screens.await(() -> list.getChildCount() == 3);
        assertEquals("魔扫示例", ((TextView) list.getChildAt(0).findViewById(R.id.txt_account_name)).getText().toString());
        Screens.save(home, "me");

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1460700002222", open.getStringExtra("truename"));
        assertEquals("brilatix", open.getStringExtra("usercode"));

        // the panel revealed by a swipe deletes that account, not the other one of its user code
        list.getChildAt(2).findViewById(R.id.item_right).performClick();
        Screens.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("", AccountDBUtil.getAccountInfoByTruename("1460700003333").getUsername());
        assertEquals("brilatix", AccountDBUtil.getAccountInfoByTruename("1460700002222").getUsername());
        assertTrue(new java.io.File(PathUtil.getUserRootPath("brilatix")).isDirectory());

        // a new account's row is laid out and the screen closed before its size comes
        AccountDBUtil.addAccount("brilatix", "1460700004444");
        controller.pause().resume();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(3, list.getChildCount());
        controller.pause().stop().destroy();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultsMadeByNewInstanceListACategoryAndStartAgainAfterTheScreenIsLeft() throws Exception {
        final BottomMenuActivity home = home();
        CountDownLatch left = new CountDownLatch(1);
        server.on("ms.ashx", "GetMSNextPageInfo", request -> {
            String index = request.param("index");
            if (index.equals("2")) left.await(10, TimeUnit.SECONDS);
            return "{\"state\":\"11\",\"list\":[{\"username\":\"第" + index + "页\"}]}";
        });
        // opened with no network and no reply kept from before: empty until the network is back
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, SearchResultFragment.newInstance("album", "1", "相册")).addToBackStack(null).commit();
        final SearchResultFragment results = (SearchResultFragment) shown(home);
        final ViewGroup rows = (ViewGroup) home.findViewById(R.id.container_searchres);
        assertEquals(0, rows.getChildCount());
        network.setActiveNetworkInfo(online);
        controller.pause().resume();
        Screens.await(() -> rows.getChildCount() == 1);

        // the next page is asked for, and comes only after the screen is left
        results.onScrollToEnd();
        shadowOf(Looper.getMainLooper()).idle();
        clickTab(home, "我的");
        assertTrue(shown(home) instanceof MeFragment);
        left.countDown();
        idleAfterReplies();

        // back to it: its new view starts at the first page
        home.onBackPressed();
        assertTrue(shown(home) instanceof SearchResultFragment);
        final ViewGroup rowsAgain = (ViewGroup) home.findViewById(R.id.container_searchres);
        Screens.await(() -> rowsAgain.getChildCount() == 1);
        java.util.ArrayList<View> first = new java.util.ArrayList<>();
        rowsAgain.findViewsWithText(first, "第1页", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, first.size());
    }

    @Test
    public void repliesThatAreNoJsonLeaveOutTheirPartsOfTheFeedAndSearch() throws Exception {
        final boolean[] asked = new boolean[2];
        server.on("ms.ashx", "GetMSDefaultPageInfo", request -> { asked[0] = true; return "Server Error"; });
        server.on("ms.ashx", "GetBannerDataList", request -> { asked[1] = true; return "Server Error"; });
        server.on("ms.ashx", "GetSearchSortInfo", request -> "Server Error");
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            Intent intent = new Intent(context, BottomMenuActivity.class).putExtra("truename", "1460700001736");
            final BottomMenuActivity home = Robolectric.buildActivity(BottomMenuActivity.class, intent).setup().get();
            Screens.await(() -> asked[0] && asked[1]);
            idleAfterReplies();
            assertNull(crash[0]);
            assertEquals(0, pages(home, R.id.vp_types));
            assertEquals(0, pages(home, R.id.vp_gallery));

            home.findViewById(R.id.et_input).performClick();
            idleAfterReplies();
            assertEquals(0, ((ViewGroup) home.findViewById(R.id.taggroup_search)).getChildCount());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Lets the stand-in's replies to what the screen asked come in. */
    private static void idleAfterReplies() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsTabStoresLaunchOrderPlayStyleAndBatterySaving() throws Exception {
        SettingsSPUtil.infoFirst(context, true);
        SettingsSPUtil.setPlayStyle(context, "preSave");
        SettingsSPUtil.setSaveBatteryMode(context, false);
        final BottomMenuActivity home = home();
        clickTab(home, "我的");
        shown(home);
        ((ViewGroup) home.findViewById(R.id.ib_right)).getChildAt(0).performClick();
        assertTrue(shown(home) instanceof SettingsFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.line_loadfirst_1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.line_status_1).getVisibility());

        home.findViewById(R.id.loadfirst_settings_scan).performClick();
        home.findViewById(R.id.status_settings_huancun).performClick();
        ((ToggleButton) home.findViewById(R.id.toggle_battery)).performClick();
        assertFalse(SettingsSPUtil.isInfoFirst(context));
        assertEquals("cache", SettingsSPUtil.getPlayStyle(context));
        assertTrue(SettingsSPUtil.getSaveBatteryMode(context));
        assertEquals(View.VISIBLE, home.findViewById(R.id.line_loadfirst_2).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.line_status_1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.line_status_2).getVisibility());
        Screens.save(home, "settings_tab");
    }

    @Test
    public void backReturnsToTheFirstTabThenLeaves() throws Exception {
        final BottomMenuActivity home = home();
        clickTab(home, "分类");
        shown(home);
        home.onBackPressed();
        assertTrue(shown(home) instanceof IndexFragment);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private static void clickTab(BottomMenuActivity home, String title) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }
}
