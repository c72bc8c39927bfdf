/*
 * Drives the studio screens (CompanyActivity and the theme, offer, package and about screens it
 * starts) against BackendServer and checks what each one shows. Every test builds the studio
 * screen through start(), waits on its shared ListView with Screens.await, and opens child screens
 * through next(), which takes the intent the parent just fired and builds that activity. Tests
 * change the server's store or replies (server.store, server.on) before or between steps to cover
 * missing, failed, empty and offline data. Setup grants the splash's requested permissions first,
 * so later screens run as if the user had allowed them.
 */
package com.Brilatix.MagicScan.app.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.activity.SplashActivity;
import com.Brilatix.MagicScan.app.weixiangce.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.BackendServer;

/** Studio showcase: CompanyActivity and the screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanyActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// A new server per test keeps store edits such as removed or cleared offers from leaking
		// into other tests.
		server = BackendServer.start(0).useAsProxy();
		// at the start, the user allows everything the splash asks for
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Whatever permissions the splash last asked for are granted to the whole application, so
		// screens built later in the test see them already allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shadowOf(splash).getLastRequestedPermission().requestedPermissions);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void studioShowsItsThreeTabsAboutAndCall() throws Exception {
		final CompanyActivity company = start();
		final ListView list = (ListView) company.findViewById(R.id.lv_company);
		// Both rows and the first row's picture must be in before the screenshot, or the saved
		// screen would show a half-loaded list.
		Screens.await(() -> list.getCount() == 2 && rowImageLoaded(list, R.id.iv_yp_item));
		assertEquals("Garden wedding", ((YPentity) list.getItemAtPosition(0)).getName());
		// The studio phone is stored once the studio data is in; the call dialog and call intent
		// below depend on it.
		Screens.await(() -> StringUtil.getYinglouPhone(company).equals("01060001234"));
		Screens.save(company, "merchant_company_themes");

		company.findViewById(R.id.bt_tx_c).performClick();
		// The same ListView serves every tab, so a count of 2 alone would already hold from the
		// themes tab; the adapter type check makes sure the packages tab has replaced it.
		Screens.await(() -> list.getAdapter() instanceof TXAdapter && list.getCount() == 2
				&& rowImageLoaded(list, R.id.iv_tx_item));
		assertEquals("Silver package", text(list.getChildAt(0), R.id.txt_txitem_name));
		assertEquals("¥6999", text(list.getChildAt(1), R.id.txt_txitem_price));
		Screens.save(company, "merchant_company_packages");

		company.findViewById(R.id.bt_hd_c).performClick();
		Screens.await(() -> list.getAdapter() instanceof HdListAdapter && list.getCount() == 2
				&& rowImageLoaded(list, R.id.iv_hd_item));
		assertEquals("Spring offer: 20% off", text(list.getChildAt(0), R.id.txt_hditem_title));
		// the running offer shows its days left, the ended one hides that part
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.hd_leftday_part).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.hd_leftday_part).getVisibility());
		Screens.save(company, "merchant_company_offers");

		company.findViewById(R.id.bt_gy_c).performClick();
		// About opens a new screen rather than swapping the list, so it is built from the intent
		// the click fired.
		Activity about = next(company, AboutActivity.class);
		assertEquals("Brilatix Photo Studio", text(about.getWindow().getDecorView(), R.id.txt_companyname));
		assertTrue(text(about.getWindow().getDecorView(), R.id.txt_info_yinglou).contains("photo studio since 2008"));
		final ImageView top = (ImageView) about.findViewById(R.id.img_yinglouInfo);
		Screens.await(() -> top.getDrawable() != null);
		Screens.save(about, "merchant_about");

		company.findViewById(R.id.bt_zx_c).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Service phone: 01060001234", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the positive button posted, so the call intent is
		// queued before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(company).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01060001234", call.getDataString());

		// a studio of its own: its themes and its name
		final CompanyActivity lumen = start("lumen");
		final ListView lumenList = (ListView) lumen.findViewById(R.id.lv_company);
		Screens.await(() -> lumenList.getCount() == 1 && StringUtil.getYinglouPhone(lumen).equals("02150006789"));
		assertEquals("Seaside portraits", ((YPentity) lumenList.getItemAtPosition(0)).getName());
		lumen.findViewById(R.id.bt_gy_c).performClick();
		assertEquals("Lumen Portraits", text(next(lumen, AboutActivity.class).getWindow().getDecorView(), R.id.txt_companyname));
	}

	@Test
	public void themeOpensItsPhotos() throws Exception {
		CompanyActivity company = start();
		final ListView list = (ListView) company.findViewById(R.id.lv_company);
		Screens.await(() -> list.getCount() == 2);
		list.performItemClick(list.getChildAt(0), 0, 0);
		final YPActivity theme = (YPActivity) next(company, YPActivity.class);
		assertEquals("Garden wedding", text(theme.getWindow().getDecorView(), R.id.yp_name));
		final ViewPager pager = (ViewPager) theme.findViewById(R.id.vPager_yp);
		Screens.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3
				&& ((ImageView) pager.getChildAt(0).findViewById(R.id.page_item_iv)).getDrawable() != null);
		Screens.save(theme, "merchant_theme_photos");

		// Moving one page at a time lets the pager drop pages step by step: at item 2, item 0 is
		// two pages away.
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		// the first photo's page, now out of reach, has left the pager
		assertEquals(2, pager.getChildCount());
		theme.findViewById(R.id.yp_call).performClick();
		assertEquals("tel:01060001234", shadowOf(theme).getNextStartedActivity().getDataString());
	}

	@Test
	public void offerAndPackageOpenTheirPages() throws Exception {
		CompanyActivity company = start();
		final ListView list = offers(company);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity offer = next(company, HDInfoActivity.class);
		assertEquals("Spring offer: 20% off", text(offer.getWindow().getDecorView(), R.id.tv_hdinfo_title));
		// The expected label is built with the app's own Util.getLeftDay on the same end time, so
		// the test holds on any day rather than a fixed count.
		assertEquals("Days left: " + Util.getLeftDay("", "2099/12/31 00:00:00"),
				text(offer.getWindow().getDecorView(), R.id.tv_hdinfo_endtime));
		final WebView web = (WebView) offer.findViewById(R.id.webview_hdinfo);
		// The offer body is loaded into the WebView through loadDataWithBaseURL, so the shadow's
		// last such call carries the HTML to inspect.
		Screens.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("font-size:15px") && page.contains("http://web.studio.example:8083/jiayi/Edit/attached/hd301.png"));
		final ImageView picture = (ImageView) offer.findViewById(R.id.iv_hdinfo);
		Screens.await(() -> picture.getDrawable() != null);
		Screens.save(offer, "merchant_offer");

		company.findViewById(R.id.bt_tx_c).performClick();
		Screens.await(() -> list.getAdapter() instanceof TXAdapter && list.getCount() == 2);
		// Position 1 is the second package, so this also checks that the tapped row, not the first
		// one, is what the page shows.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity pack = next(company, TXInfoActivity.class);
		View root = pack.getWindow().getDecorView();
		assertEquals("Gold package", text(root, R.id.tv_txinfo_title));
		assertEquals("¥6999", text(root, R.id.tv_txinfo_price));
		assertTrue(text(root, R.id.tv_txinfo_summary).startsWith("4 outfits"));
		final ImageView cover = (ImageView) pack.findViewById(R.id.iv_txinfo);
		Screens.await(() -> cover.getDrawable() != null);
		Screens.save(pack, "merchant_package");
	}

	/** An offer withdrawn since the list was shown leaves its page as it is; a reply of the connection error text shows the offer's last copy. */
	@Test
	public void offerPageOutlivesAMissingOrFailedReply() throws Exception {
		CompanyActivity company = start();
		final ListView list = offers(company);
		list.performItemClick(list.getChildAt(0), 0, 0);
		final WebView first = (WebView) next(company, HDInfoActivity.class).findViewById(R.id.webview_hdinfo);
		Screens.await(() -> shadowOf(first).getLastLoadDataWithBaseURL() != null);

		// Removing the second offer from the store after the list is shown makes the page's
		// request find nothing for that offer.
		server.store.all("merchant_actions").remove(1);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity gone = next(company, HDInfoActivity.class);
		// The item info saved under HD_302 shows the page has its data for the tapped row; the
		// short sleep and looper idle then let the server's reply arrive and be handled before the
		// title is read.
		Screens.await(() -> StringUtil.getItemInfo(gone, "HD_302") != null);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Free album upgrade", text(gone.getWindow().getDecorView(), R.id.tv_hdinfo_title));

		String error = company.getString(R.string.net_connect_error);
		// Every action_content reply becomes the app's own connection-error text, so the page has
		// to fall back to the copy kept from the first visit, which contains "20% off".
		server.on("action_content", null, request -> error);
		list.performItemClick(list.getChildAt(0), 0, 0);
		final WebView again = (WebView) next(company, HDInfoActivity.class).findViewById(R.id.webview_hdinfo);
		Screens.await(() -> shadowOf(again).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(again).getLastLoadDataWithBaseURL().data.contains("20% off"));
	}

	@Test
	public void emptyTabGivesItsMessage() throws Exception {
		// Clearing the offers before the studio screen starts means the offers tab's first load
		// already gets an empty list.
		server.store.all("merchant_actions").clear();
		CompanyActivity company = start();
		final ListView list = (ListView) company.findViewById(R.id.lv_company);
		Screens.await(() -> list.getCount() == 2);
		company.findViewById(R.id.bt_hd_c).performClick();
		final TextView nothing = (TextView) company.findViewById(R.id.tv_nothing);
		// On an empty tab the message view replaces the list, so the checks below cover the
		// message, the toast and the hidden list together.
		Screens.await(() -> nothing.getVisibility() == View.VISIBLE);
		assertEquals(company.getString(R.string.nohd), nothing.getText().toString());
		assertEquals("没有查找到数据", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.getVisibility());
		Screens.save(company, "merchant_company_no_offers");
	}

	@Test
	public void offlineTheTabsAndPhotosComeFromTheCache() throws Exception {
		CompanyActivity online = start();
		final ListView onlineList = (ListView) online.findViewById(R.id.lv_company);
		// Visiting the themes and packages tabs online stores their lists; the offers tab is
		// deliberately left unvisited for the offline check below.
		Screens.await(() -> onlineList.getCount() == 2);
		online.findViewById(R.id.bt_tx_c).performClick();
		Screens.await(() -> onlineList.getAdapter() instanceof TXAdapter && onlineList.getCount() == 2);
		online.findViewById(R.id.bt_yp_c).performClick();
		Screens.await(() -> onlineList.getAdapter() instanceof YPListAdapter && onlineList.getCount() == 2);
		onlineList.performItemClick(onlineList.getChildAt(0), 0, 0);
		// The theme intent is kept and reused to build three separate theme screens: online, with
		// a failing reply, and offline.
		Intent themeIntent = shadowOf(online).getNextStartedActivity();
		final ViewPager onlinePager = (ViewPager) Robolectric.buildActivity(YPActivity.class, themeIntent)
				.setup().get().findViewById(R.id.vPager_yp);
		Screens.await(() -> onlinePager.getAdapter() != null);
		// a reply that is no list, such as an error page, leaves the cached photos
		server.on("themephotodetails", null, request -> "<html><body>Server Error</body></html>");
		final ViewPager failingPager = (ViewPager) Robolectric.buildActivity(YPActivity.class, themeIntent)
				.setup().get().findViewById(R.id.vPager_yp);
		Screens.await(() -> failingPager.getAdapter() != null && failingPager.getAdapter().getCount() == 3);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app sees itself offline, so every screen built after
		// this must rely on what was cached above.
		shadowOf(cm).setActiveNetworkInfo(null);
		CompanyActivity offline = start();
		final ListView list = (ListView) offline.findViewById(R.id.lv_company);
		Screens.await(() -> list.getCount() == 2);
		// Reading the second row's name shows the cached list keeps the server's order, not only
		// its length.
		assertEquals("Classic studio", ((YPentity) list.getItemAtPosition(1)).getName());
		offline.findViewById(R.id.bt_tx_c).performClick();
		Screens.await(() -> list.getAdapter() instanceof TXAdapter && list.getCount() == 2);
		// never opened online: its tab has nothing cached
		offline.findViewById(R.id.bt_hd_c).performClick();
		final TextView nothing = (TextView) offline.findViewById(R.id.tv_nothing);
		Screens.await(() -> nothing.getVisibility() == View.VISIBLE);
		assertEquals(offline.getString(R.string.nohd), nothing.getText().toString());

		// Offline, the photos come only from what the first theme screen cached, still three of
		// them.
		final ViewPager pager = (ViewPager) Robolectric.buildActivity(YPActivity.class, themeIntent)
				.setup().get().findViewById(R.id.vPager_yp);
		Screens.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
	}

	/**
	 * Every test that does not name a studio opens the "brilatix" one, whose themes, offers and
	 * phone the assertions expect.
	 */
	private CompanyActivity start() {
		return start("brilatix");
	}

	/**
	 * Each call builds a new intent and a new activity, so one test can hold several studio
	 * screens at once, online and offline or for two studios.
	 */
	private CompanyActivity start(String studioId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyActivity.class);
		intent.putExtra(CompanyActivity.STUDIO_ID, studioId);
		intent.putExtra("imgId", "9001");
		intent.putExtra("title", "Studio");
		return Robolectric.buildActivity(CompanyActivity.class, intent).setup().get();
	}

	/** Starts the activity that the caller just asked for, with its intent. */
	private static Activity next(Activity from, Class<? extends Activity> type) {
		// Robolectric's getNextStartedActivity takes the intent off the queue, so calling next
		// twice for one click fails the null check.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		// Fails when the click started a different screen than expected, before any view of it is
		// read.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The studio's offers tab, opened once its first tab is in, with its two offers. */
	private static ListView offers(CompanyActivity company) throws Exception {
		// The first tab must finish loading before the switch; otherwise its late reply could
		// overwrite the offers list.
		final ListView list = (ListView) company.findViewById(R.id.lv_company);
		Screens.await(() -> list.getCount() == 2);
		company.findViewById(R.id.bt_hd_c).performClick();
		Screens.await(() -> list.getAdapter() instanceof HdListAdapter && list.getCount() == 2);
		return list;
	}

	private static boolean rowImageLoaded(ListView list, int imageId) {
		// Only the first row is checked, and it is null until the list has laid out a child.
		View row = list.getChildAt(0);
		return row != null && ((ImageView) row.findViewById(imageId)).getDrawable() != null;
	}

	private static String text(View root, int id) {
		// Assumes the id names a TextView inside root; a missing id fails here with an exception.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
