/*
 * Runs NewSettingsActivity and SettingsActivity against a local BackendServer and checks that taps
 * on their rows and toggles change what SettingsSPUtil stores. The new screen's test seeds three
 * stored settings, checks that the indicators and toggle show them, then flips each and checks
 * both the store and the indicators. The older screen is built through settings(), which prepares
 * the device and an open account; its resource row asks for a password the server accepts or
 * rejects, and its shake row opens ShakeSettingsActivity, built twice from the same Intent.
 */
package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.zcw.togglebutton.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The settings screen of the scan screen's drawer, and the older settings screen with its password check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {

    BackendServer server;
    /**
     * The application context used both to seed settings and to read them back.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0).useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newSettingsStorePlayStyleLaunchOrderAndBatterySaving() throws Exception {
        // Seeded before the screen is built so it shows these values: preSave, info first and
        // battery saving on.
        SettingsSPUtil.setPlayStyle(context, "preSave");
        SettingsSPUtil.infoFirst(context, true);
        SettingsSPUtil.setSaveBatteryMode(context, true);
        NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        // Indicators 1 and 4 are expected to show for the seeded play style and launch order.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.indicator_1).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.indicator_4).getVisibility());
        assertTrue(((ToggleButton) settings.findViewById(R.id.toggle_battery)).isToggleOn());

        // downloadstate_3 is expected to store the play style "play" and functionstate_2 to turn
        // info first off, as the checks below read back.
        settings.findViewById(R.id.downloadstate_3).performClick();
        settings.findViewById(R.id.functionstate_2).performClick();
        settings.findViewById(R.id.toggle_battery).performClick();
        assertEquals("play", SettingsSPUtil.getPlayStyle(context));
        assertFalse(SettingsSPUtil.isInfoFirst(context));
        assertFalse(SettingsSPUtil.getSaveBatteryMode(context));
        // The new play style moves the mark from indicator 1 to indicator 3, and indicator 5 shows
        // the new launch order.
        assertEquals(View.GONE, settings.findViewById(R.id.indicator_1).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.indicator_3).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.indicator_5).getVisibility());
        Screens.save(settings, "new_settings");
    }

    private SettingsActivity settings() throws Exception {
        ScanScreens.deviceAfterSplash();
        // the account the scan screen has open
        AccountDBUtil.addAccount(ScanScreens.ACCOUNT, ScanScreens.ACCOUNT);
        AccountMap.setUserName(ScanScreens.ACCOUNT);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Takes the latest AlertDialog, so the row's click must show it at once; the password is typed
     * and the positive button pressed.
     */
    private static void enterPassword(SettingsActivity settings, String password) {
        settings.findViewById(R.id.line_changeresource).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_dialog_input)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theRightPasswordOpensResourceReplacement() throws Exception {
        final SettingsActivity settings = settings();
        Screens.save(settings, "settings");
        // With 2468 the test expects ChangeResourceActivity to start once the server's check
        // returns.
        enterPassword(settings, "2468");
        final Intent[] next = new Intent[1];
        // The check goes to the server, so the start is awaited rather than read at once.
        Screens.await(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(ChangeResourceActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersReason() throws Exception {
        final SettingsActivity settings = settings();
        enterPassword(settings, "1234");
        // Waits for a dialog with a title view; its title must carry the reason text and no screen
        // may start.
        Screens.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_title) != null);
        assertEquals("密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_title)).getText().toString());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void shakeBatteryAndDownloadPackageLinesSwitchTheirSettings() throws Exception {
        // Stored as false first so the tap on the battery line has to turn it on.
        SettingsSPUtil.setSaveBatteryMode(context, false);
        SettingsActivity settings = settings();
        settings.findViewById(R.id.line_battery).performClick();
        assertTrue(SettingsSPUtil.getSaveBatteryMode(context));
        // 下载资源包 shows the stored setting and stores the new one
        ToggleButton download = (ToggleButton) settings.findViewById(R.id.toggle_download_package);
        // The toggle's starting value comes from the store, so the test reads it instead of
        // assuming a default.
        boolean enabled = SettingsSPUtil.isDownloadPackageEnable(context);
        assertEquals(enabled, download.isToggleOn());
        download.performClick();
        assertEquals(!enabled, SettingsSPUtil.isDownloadPackageEnable(context));

        settings.findViewById(R.id.line_shake).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ShakeSettingsActivity.class.getName(), next.getComponent().getClassName());
        // Turned off after the shake line is tapped but before the shake screen is built, so that
        // screen starts from off.
        SettingsSPUtil.setShakeEnable(context, false);
        ShakeSettingsActivity shake = Robolectric.buildActivity(ShakeSettingsActivity.class, next).setup().get();
        TextView notice = (TextView) shake.findViewById(R.id.txt_shake_notice);
        assertEquals("摇一摇已关", notice.getText().toString());
        shake.findViewById(R.id.toggle_shake_activity).performClick();
        assertTrue(SettingsSPUtil.getShakeEnable(context));
        assertEquals("摇一摇已开", notice.getText().toString());
        Screens.save(shake, "shake_settings");
        // opened again while on: one tap turns it off
        ShakeSettingsActivity again = Robolectric.buildActivity(ShakeSettingsActivity.class, next).setup().get();
        again.findViewById(R.id.toggle_shake_activity).performClick();
        assertFalse(SettingsSPUtil.getShakeEnable(context));
    }
}
