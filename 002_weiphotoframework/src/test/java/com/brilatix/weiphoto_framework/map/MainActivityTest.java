/*
 * Tests map.MainActivity's route search as 001 starts it, through to PlanDetail and
 * MapViewActivity. start resolves the activity from the weiphoto_map action, adds the extras and
 * idles the main looper so that the search answers are handled before the test looks at the
 * screen. The tests read MainActivity's static res, desLocationPoint and myLocationPoint, which
 * the screen sets. One test chooses its place through the baidu.place.test property, and tearDown
 * clears that property so that later tests use the default places.
 */
package com.brilatix.weiphoto_framework.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TransitOverlay;
import com.brilatix.weiphoto_framework.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The transit route to the address 001 sends ("here" and the places: stubmap/places.properties). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void tearDown() {
		// Only noPlanOpensTheMapWithStartAndDestination sets this property, and clearing it keeps
		// it from changing the places seen by the tests that run afterwards.
		System.clearProperty("baidu.place.test");
	}

	/** Started as 001 starts it: action weiphoto_map set to this package, the first matching activity. */
	private MainActivity start(String address) {
		Intent intent = new Intent("weiphoto_map");
		intent.setPackage("com.brilatix.weiphoto_framework");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		// Exactly one activity in this package must answer the action, since the caller takes the
		// first match.
		assertEquals(1, found.size());
		intent.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
		if (address != null) intent.putExtra("address", address);
		// The "jiudian" extra is sent empty, as 001 sends it.
		intent.putExtra("jiudian", "");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Running the main looper's pending work lets the route search answers reach the list
		// before the caller inspects it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void routeFoundIsListedThenItsDetailAndMap() {
		MainActivity main = start("北京市朝阳区亮马桥路50号");
		ListView list = (ListView) main.findViewById(R.id.list);
		// three plans, fastest first, and the taxi fare as the footer
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("打车约27元", ((TextView) list.getChildAt(3).findViewById(R.id.texi_price)).getText().toString());
		assertEquals("52路->特8路", ((TextView) list.getChildAt(2).findViewById(R.id.item_title)).getText().toString());
		// seconds shown as hours, metres as kilometres
		assertEquals(1953, MainActivity.res.getPlan(0).getTime());
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.txt_spandtime)).getText().toString().startsWith(".54"));
		// The distance is shown in kilometres with two decimals, here 8290 metres as 8.29.
		assertEquals("8.29公里", ((TextView) list.getChildAt(0).findViewById(R.id.txt_totaldistance)).getText().toString());
		assertTrue(MainActivity.res.getPlan(0).getTime() < MainActivity.res.getPlan(1).getTime());

		// a tap on the taxi row opens no plan: the list stays
		View taxi = list.getChildAt(3);
		long now = SystemClock.uptimeMillis();
		// Real down and up touch events at the taxi row's position, rather than performItemClick,
		// send the tap through the list's own touch handling; the one-second idle lets that tap be
		// processed.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, taxi.getTop() + 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, taxi.getTop() + 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		// Position 2 is the third plan, and it reaches PlanDetail as the "index" extra.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent toDetail = shadowOf(main).getNextStartedActivity();
		assertEquals(2, toDetail.getIntExtra("index", -1));
		PlanDetail detail = Robolectric.buildActivity(PlanDetail.class, toDetail).setup().get();
		LinearLayout steps = (LinearLayout) detail.findViewById(R.id.detail_container);
		// walk, ride, walk, ride, walk
		assertEquals(5, steps.getChildCount());
		assertTrue(((TextView) steps.getChildAt(1)).getText().toString().startsWith("乘坐52路"));
		assertTrue(((TextView) steps.getChildAt(3)).getText().toString().startsWith("乘坐特8路"));
		assertTrue(((TextView) steps.getChildAt(4)).getText().toString().endsWith("到达终点"));

		detail.findViewById(R.id.btn_tomap).performClick();
		Intent toMap = shadowOf(detail).getNextStartedActivity();
		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, toMap).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// The map screen draws the plan as a single transit overlay.
		assertEquals(1, mapView.getOverlays().size());
		assertTrue(mapView.getOverlays().get(0) instanceof TransitOverlay);
	}

	@Test
	public void aClosedListTakesNoFixOfTheNextOne() {
		// This screen is built directly, without resolving the action, because only its list is
		// under test.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("address", "北京市朝阳区亮马桥路50号")).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) first.get().findViewById(R.id.list);
		// The first screen is destroyed before a second one is opened.
		first.pause().stop().destroy();
		// opened again: the new screen's fix starts no search for the closed one
		start("北京市朝阳区亮马桥路50号");
		// The closed list still has its single footer, which shows that the second screen's result
		// added nothing to it.
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void noAddressSaysSoAndCloses() {
		MainActivity main = start(null);
		assertEquals("没有酒店地址", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void addressNotFoundSaysSoAndCloses() {
		// An address that the search cannot place shows a toast and closes the screen without
		// opening the map.
		MainActivity main = start("没有这个地方的路");
		assertEquals("找不到酒店的位置", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void noPlanOpensTheMapWithStartAndDestination() {
		// a place a short walk from "here": no transit plan
		System.setProperty("baidu.place.test", "39.9175,116.4105,北京市,测试饭店,北京市东城区测试路1号");
		MainActivity main = start("测试饭店");
		assertEquals("没有找到公交方案", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
		Intent toMap = shadowOf(main).getNextStartedActivity();
		// An index of -1 tells MapViewActivity that there is no plan to draw.
		assertEquals(-1, toMap.getIntExtra("index", 0));
		// The destination is kept in microdegrees: 39.9175 × 1,000,000 = 39917500.
		assertEquals(39917500, MainActivity.desLocationPoint.getLatitudeE6());

		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, toMap).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
		// The marker overlay's latitude span equals the gap between "here" and the destination, so
		// both points are shown.
		assertEquals(Math.abs(MainActivity.myLocationPoint.getLatitudeE6() - 39917500), markers.getLatSpanE6());
	}
}
