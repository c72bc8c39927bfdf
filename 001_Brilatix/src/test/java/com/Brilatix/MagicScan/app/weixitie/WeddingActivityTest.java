/*
 * Opens the invitation screen for image "xitie001" against a BackendServer and checks the fields
 * it fills from the server's data and the intent each button starts: reminder, phone call, the
 * companion map app or an offer to install it, RSVP and wishes wall. The second test stops the
 * server and drops the network to check that the screen refills its fields from the earlier load.
 * open() waits on the groom line, so every step after it sees a filled screen.
 */
package com.Brilatix.MagicScan.app.weixitie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.BackendServer;

/** The invitation of a scanned picture, from the server stand-in's data, and where its buttons lead. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeddingActivityTest {

    /**
     * Package of the companion app; the map button checks for it and starts its route screen
     * through the "weiphoto_map" action.
     */
    static final String FRAMEWORK = "com.brilatix.weiphoto_framework";
    BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0).useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private WeddingActivity open() throws Exception {
        // as ImgTypeOnClickListener starts it for an image of type 5
        final WeddingActivity activity = Robolectric.buildActivity(WeddingActivity.class,
                new Intent().putExtra("imgId", "xitie001").putExtra("title", "微喜帖")).setup().get();
        // The groom line stays empty until the invitation data is in; waiting on it lets the
        // assertions read the other fields without waits of their own.
        Screens.await(() -> text(activity, R.id.txt_xinlang).length() > 0);
        return activity;
    }

    /**
     * Reads a view's current text as a String; the id must belong to a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheInvitationAndItsButtonsLeadOn() throws Exception {
        WeddingActivity activity = open();
        assertEquals("新郎：李明", text(activity, R.id.txt_xinlang));
        assertEquals("新娘：王芳", text(activity, R.id.txt_xinniang));
        // Built from the same milliseconds as the server's banquet time and formatted in the JVM's
        // default time zone, so the expectation follows the zone the test runs in.
        assertEquals("宴会时间：" + new SimpleDateFormat("yyyy 年 MM 月 dd 日 HH:mm").format(new Date(1810785600000L)),
                text(activity, R.id.txt_xitie_datetime));
        assertEquals("宴会地址：金海湾大酒店 三楼宴会厅", text(activity, R.id.txt_xitie_jiudian));
        assertTrue(text(activity, R.id.txt_zhuyu).startsWith("我们要结婚了"));
        Screens.save(activity, "wedding");

        activity.findViewById(R.id.btn_remind).performClick();
        Intent remind = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetRemindDateTimeActivity.class.getName(), remind.getComponent().getClassName());
        // The banquet time is passed on untouched, as the same string of milliseconds.
        assertEquals("1810785600000", remind.getStringExtra("maxtime"));
        assertEquals("金海湾大酒店 三楼宴会厅", remind.getStringExtra("location"));
        assertEquals("李明和王芳", remind.getStringExtra("activity"));

        // Granted just before the call button, so the screen starts ACTION_CALL on the number
        // itself.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:075586001234", call.getDataString());

        // without the companion app: an offer to install it
        activity.findViewById(R.id.btn_map).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // with it: its route screen, to the hotel's address
        PackageInfo framework = new PackageInfo();
        framework.packageName = FRAMEWORK;
        shadowOf(activity.getPackageManager()).installPackage(framework);
        ResolveInfo route = new ResolveInfo();
        route.activityInfo = new ActivityInfo();
        route.activityInfo.packageName = FRAMEWORK;
        route.activityInfo.name = FRAMEWORK + ".map.MainActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent("weiphoto_map").setPackage(FRAMEWORK), route);
        activity.findViewById(R.id.btn_map).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(FRAMEWORK + ".map.MainActivity", map.getComponent().getClassName());
        // The hotel's address goes along as the "address" extra.
        assertEquals("深圳市南山区海德三道1号", map.getStringExtra("address"));

        activity.findViewById(R.id.btn_fuyan).performClick();
        assertEquals(FuyanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_zhufu).performClick();
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhufuActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("xitie001", wall.getStringExtra("imgId"));
        // Opened from a single picture, the wall gets the invitation's imgId and
        // isEntryBySinglePic set to true.
        assertTrue(wall.getBooleanExtra("isEntryBySinglePic", false));
    }

    @Test
    public void offlineShowsTheLastInvitation() throws Exception {
        // The online open both checks the server path and leaves behind the data the offline
        // screen falls back to.
        open();
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the server stopped and no active network, the second open has only what the first
        // one left behind.
        shadowOf(cm).setActiveNetworkInfo(null);
        // open() still waits for a filled groom line, so this passes only if the earlier
        // invitation is shown.
        WeddingActivity offline = open();
        assertEquals("新娘：王芳", text(offline, R.id.txt_xinniang));
    }
}
