/*
 * Runs the app's start path with a local BackendServer. launch() builds VersionDetactActivity,
 * follows its Intent into SplashActivity, grants the permissions the splash asks for with request
 * code 100, waits until the splash has its default account name, answers the request and passes
 * one second of looper time, then returns the Intent the splash started. Tests set the launch
 * order first (info first leads to BottomMenuActivity, scan first to DownloadContentActivity and
 * then ScanAndPlayActivity) or change the server's preset accounts and replies. show saves each
 * screen and appends its visible texts to target/screens/start.txt, which newLog deletes once
 * before the class runs.
 */
package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.SPUtil;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.Brilatix.MagicScan.widget.VerticalScrollView;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

/**
 * The start: the launcher, the splash (permission request answered as a user who allows it, preset accounts from
 * the server stand-in) and the screen the saved launch order picks. Prints what each screen shows (also into
 * target/screens/start.txt) and saves it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    BackendServer server;

    @BeforeClass
    public static void newLog() {
        // Deleted once per class because show only appends, so the log holds this run's screens
        // alone.
        new File("target/screens/start.txt").delete();
    }

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0).useAsProxy();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // each start is a new process: no GET replies kept by an earlier one
        Field cache = HttpUtils.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launcher → splash: the permission answer and the second after it lead to the next screen. */
    private Intent launch() throws Exception {
        Activity launcher = Robolectric.buildActivity(VersionDetactActivity.class).setup().get();
        Intent splashIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        // The launcher finishes as it starts the splash.
        assertTrue(launcher.isFinishing());
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        show(splash, "splash");
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The test answers with this same code when it calls onRequestPermissionsResult below.
        assertEquals(100, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        // Granted in the application shadow too, so later permission checks by the app see them;
        // results reports every permission as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // The answer is given only after the splash has set defaultName.
        Screens.await(() -> splash.defaultName != null);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // One second of looper time runs the delayed step that starts the next screen and finishes
        // the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void infoFirstOpensTheHomeFeed() throws Exception {
        SettingsSPUtil.infoFirst(RuntimeEnvironment.getApplication(), true);
        Intent next = launch();
        assertEquals(BottomMenuActivity.class.getName(), next.getComponent().getClassName());
        // 1460700001736 is the default account's user code, the same as ScanScreens.ACCOUNT.
        assertEquals("1460700001736", next.getStringExtra("truename"));
        ActivityController<BottomMenuActivity> controller = Robolectric.buildActivity(BottomMenuActivity.class, next).setup();
        final BottomMenuActivity home = controller.get();
        // Waits for two gallery pages, two menu pages and four columns, all filled from server
        // replies.
        Screens.await(() -> count(home, R.id.vp_gallery) == 2 && count(home, R.id.vp_types) == 2
                && ((ViewGroup) home.findViewById(R.id.container_viewpager)).getChildCount() == 4);
        LinearLayout firstPage = (LinearLayout) ((ViewPager) home.findViewById(R.id.vp_types)).getChildAt(0);
        assertEquals("照片", ((TextView) firstPage.getChildAt(0).findViewById(R.id.txt_item_types)).getText().toString());
        show(home, "home");

        // the paged list under the columns: the first scroll to the end brings its first page
        scrollToEndShowsTheFirstPage(home);
        show(home, "home_more");

        // the bottom bar's category tab: the menu's categories
        clickText(home, "分类");
        // The category view is looked up by id after the tab switch; five categories are expected
        // in its grid.
        Screens.await(() -> home.findViewById(R.id.grid_cate) != null && count(home, R.id.grid_cate) == 5);
        show(home, "category");

        // back to the feed: its new view asks for the first page again
        clickText(home, "首页");
        // The feed's view is new after switching back, so the columns are awaited again and the
        // list asked for its first page again.
        Screens.await(() -> home.findViewById(R.id.container_viewpager) != null
                && ((ViewGroup) home.findViewById(R.id.container_viewpager)).getChildCount() == 4);
        scrollToEndShowsTheFirstPage(home);

        // back from another screen: the menus come again and take the old pages' place
        final ViewPager menus = (ViewPager) home.findViewById(R.id.vp_types);
        final PagerAdapter before = menus.getAdapter();
        // A pause and resume load the menus again; the wait is on the adapter's identity, since
        // the page count stays 2.
        controller.pause().resume();
        Screens.await(() -> menus.getAdapter() != before);
        assertEquals(2, menus.getChildCount());
        firstPage = (LinearLayout) menus.getChildAt(0);
        assertEquals("照片", ((TextView) firstPage.getChildAt(0).findViewById(R.id.txt_item_types)).getText().toString());
    }

    /**
     * Scrolls to the bottom: content height minus visible height is the largest offset, e.g. 3000
     * − 1200 = 1800. The MOVE event then gives the scroll view a touch at that offset, after which
     * the list's first page is expected as one child holding both account titles.
     */
    private static void scrollToEndShowsTheFirstPage(Activity home) throws Exception {
        VerticalScrollView scroll = (VerticalScrollView) home.findViewById(R.id.scrollView_index);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getHeight());
        scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        final ViewGroup more = (ViewGroup) home.findViewById(R.id.grid_more);
        Screens.awaitTicking(() -> more.getChildCount() == 1);
        ArrayList<View> titles = new ArrayList<>();
        // findViewsWithText matches any text containing the search string, so exactly two hits
        // means each title shows once.
        more.findViewsWithText(titles, "魔扫示例", View.FIND_VIEWS_WITH_TEXT);
        more.findViewsWithText(titles, "私密相册", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, titles.size());
    }

    @Test
    public void aColumnsPagesTurnToTheFourthAndBack() throws Exception {
        // twelve accounts in the first column: four pages of three
        for (int i = 0; i < 9; i++) {
            // With nine added, the comment's twelve accounts at three per page give the four pages
            // asserted below.
            server.store.add("home_catalog", JSONObject.parseObject("{\"usercode\": \"146070000990" + i + "\", \"username\": \"相册" + i
                    + "\", \"remark\": \"\", \"imgurl\": \"\", \"good\": \"0\", \"nickname\": \"album\"}"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BottomMenuActivity.class).putExtra("truename", "1460700001736");
        final BottomMenuActivity home = Robolectric.buildActivity(BottomMenuActivity.class, intent).setup().get();
        final ViewGroup columns = (ViewGroup) home.findViewById(R.id.container_viewpager);
        Screens.awaitTicking(() -> columns.getChildCount() == 4);
        // The column's pager is its second child.
        ViewPager pager = (ViewPager) ((ViewGroup) columns.getChildAt(0)).getChildAt(1);
        assertEquals(4, pager.getAdapter().getCount());
        // The order 1, 2, 3, 2, 1, 0 goes out to the last page and back; each step needs the
        // page's view, tagged with its index, and the page before it, which a ViewPager keeps
        // beside the current one.
        for (int page : new int[]{1, 2, 3, 2, 1, 0}) {
            pager.setCurrentItem(page, false);
            // Idling the looper lets the pager lay out and add the pages before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("page " + page, pager.findViewWithTag(page) != null && (page == 0 || pager.findViewWithTag(page - 1) != null));
        }
    }

    @Test
    public void scanFirstOpensTheDefaultAccount() throws Exception {
        SettingsSPUtil.infoFirst(RuntimeEnvironment.getApplication(), false);
        // opened before: the account is stored with its user code
        AccountDBUtil.addAccount("brilatix", "1460700001736");
        Intent next = launch();
        assertEquals(DownloadContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1460700001736", next.getStringExtra("truename"));
        assertEquals("brilatix", next.getStringExtra("usercode"));
        final DownloadContentActivity account = Robolectric.buildActivity(DownloadContentActivity.class, next).setup().get();
        show(account, "account");
        // the account opens: its data set and media come down, then its start screen follows
        final Intent[] opened = new Intent[1];
        // Starts without a component are skipped; the wait ends at the first start that names a
        // screen.
        Screens.await(() -> {
            Intent started = shadowOf(account).getNextStartedActivity();
            if (started != null && started.getComponent() != null) opened[0] = started;
            return opened[0] != null;
        });
        assertEquals(ScanAndPlayActivity.class.getName(), opened[0].getComponent().getClassName());
        ScanAndPlayActivity scan = Robolectric.buildActivity(ScanAndPlayActivity.class, opened[0]).setup().get();
        // Two seconds of looper time let the scan screen settle before it is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(scan, "scan");
    }

    /** The preset reply: the last entry whose time has come is the splash's choice; one not yet due is not. */
    @Test
    public void splashChoosesThePresetAccountWhoseTimeHasCome() throws Exception {
        List<JSONObject> presets = server.store.all("preset_accounts");
        // One begin time has already passed and the other has not come yet, so only the first is
        // due.
        presets.add(JSONObject.parseObject("{\"usercode\":\"1460700002222\",\"begintime\":\"2020/01/01 08:00:00\"}"));
        presets.add(JSONObject.parseObject("{\"usercode\":\"1460700003333\",\"begintime\":\"2098/01/01 08:00:00\"}"));
        // with no stored default account the preset one opens
        SPUtil.setBasicInfo(RuntimeEnvironment.getApplication(), "default_account", "default_account", "");
        Intent next = launch();
        assertEquals("1460700002222", next.getStringExtra("truename"));
    }

    /** A preset server that fails or answers an error page: the splash goes on with the stored default account. */
    @Test
    public void splashGoesOnWithoutAPresetList() throws Exception {
        SettingsSPUtil.infoFirst(RuntimeEnvironment.getApplication(), false);
        final String errorPage = "<html><body>Server Error</body></html>";
        // The preset request is answered with an HTML error page instead of a list.
        server.on("ms.ashx", "GetDefaultUserInfoByNow", request -> errorPage);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash stores the preset reply as it came, error page included; the wait ends once
        // it has.
        Screens.await(() -> errorPage.equals(SettingsSPUtil.getPresetAccount(splash)));
        // Code 100 with empty arrays lets the splash go on without a permission answer to read.
        splash.onRequestPermissionsResult(100, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1460700001736", shadowOf(splash).getNextStartedActivity().getStringExtra("truename"));
        // below Android 6 the login follows the preset reply alone
        for (final String answer : new String[]{null, errorPage}) {
            server.on("ms.ashx", "GetDefaultUserInfoByNow", request -> answer);
            final BelowMSplashActivity below = Robolectric.buildActivity(BelowMSplashActivity.class).setup().get();
            Screens.awaitTicking(() -> below.isFinishing());
            assertEquals("1460700001736", shadowOf(below).getNextStartedActivity().getStringExtra("truename"));
        }
    }

    /**
     * Counts a pager's or grid's adapter items; 0 for a pager with no adapter yet or a view of
     * another kind.
     */
    static int count(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view instanceof ViewPager) {
            return ((ViewPager) view).getAdapter() == null ? 0 : ((ViewPager) view).getAdapter().getCount();
        }
        return view instanceof GridView ? ((GridView) view).getAdapter().getCount() : 0;
    }

    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The last view in the window whose text contains text is clicked.
        found.get(found.size() - 1).performClick();
    }

    /** Prints the texts the screen shows and saves it as target/screens/&lt;name&gt;.png. */
    static void show(Activity activity, String name) throws Exception {
        Screens.save(activity, name);
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        String line = "[" + name + "] " + activity.getClass().getSimpleName() + " shows " + texts;
        System.out.println(line);
        // Opened in append mode so each screen adds one line to the run's log.
        try (FileOutputStream out = new FileOutputStream("target/screens/start.txt", true)) {
            out.write((line + "\n").getBytes("UTF-8"));
        }
    }

    private static void texts(View view, List<String> texts) {
        // Views that are not VISIBLE are skipped with everything under them, so the log lists only
        // what shows.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
