/*
 * Robolectric tests that drive DownloadContentActivity against a local BackendServer stub and
 * check how each opening ends: on the scan screen, on the browse screen after a privacy question,
 * or with a toast when a video, the item list or the code fails. Each test starts a fresh stub in
 * start() and puts the device in the state ScanScreens.deviceAfterSplash sets up. It then builds
 * the activity from an intent made by open() and polls with Screens.awaitTicking until the
 * activity finishes. Only then does it inspect the next started intent, the account store and the
 * files under the user root. Failures are forced by deleting a local copy, so a request really
 * happens, and by registering a server.on handler that returns null for that request.
 */
package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;

import com.Brilatix.MagicScan.entity.AccountInfo;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;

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

import java.io.File;

import stubserver.BackendServer;

/** Opening an account by its code, from the login through the downloads to the next screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadContentActivityTest {

    /**
     * Stub backend, created in start() and stopped in stop(); tests read its store to see what the
     * activity posted and override single routes with on().
     */
    BackendServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the stub take any free port, and useAsProxy puts it in the path of the app's
        // requests, which every download checked below depends on.
        server = BackendServer.start(0).useAsProxy();
        ScanScreens.deviceAfterSplash();
    }

    @After
    public void stop() {
        // As an @After method this runs even when a test fails, so the stub's port is always
        // released.
        server.stop();
    }

    /**
     * The account code goes under "truename" next to a fixed title; the default-account test
     * expects both to reach the scan screen unchanged.
     */
    static Intent open(String truename) {
        return new Intent().putExtra("truename", truename).putExtra("title", "魔扫示例");
    }

    @Test
    public void defaultAccountLogsInDownloadsItsContentAndOpensTheScanScreen() throws Exception {
        final DownloadContentActivity activity = Robolectric.buildActivity(DownloadContentActivity.class,
                open(ScanScreens.ACCOUNT)).setup().get();
        // Accepts either the progress view becoming visible or the activity already finishing, so
        // the screenshot catches the download when it can and the wait cannot hang if the
        // downloads end first.
        Screens.awaitTicking(() -> activity.findViewById(R.id.ccprogrss).getVisibility() == View.VISIBLE || activity.isFinishing());
        Screens.save(activity, "download_content");
        // Finishing marks the end of the login and all downloads, after which the next screen has
        // been started.
        Screens.awaitTicking(() -> activity.isFinishing());

        // getNextStartedActivity returns the earliest intent this activity started; it must target
        // the scan screen and carry the same code and title.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanAndPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ScanScreens.ACCOUNT, next.getStringExtra("truename"));
        assertEquals("魔扫示例", next.getStringExtra("title"));
        // the login stored the account, and its data set and media are on the card
        AccountInfo info = AccountDBUtil.getAccountInfoByTruename(ScanScreens.ACCOUNT);
        assertEquals("brilatix", info.getUsername());
        assertEquals(AccountInfo.LAUNCH_INDEX_SCAN, info.getStartIndex());
        String root = PathUtil.getUserRootPath("brilatix");
        // File.length() is 0 for a missing file, so each check proves existence and content at
        // once: the data-set pair plus one picture and one video per item.
        for (String name : new String[]{"Brilatix_Test.xml", "Brilatix_Test.dat", "mosao_a.jpg", "mosao_a.mp4", "mosao_b.jpg", "mosao_b.mp4"}) {
            assertTrue(name, new File(root + name).length() > 0);
        }
        // The ad image is stored at the path PathUtil.getAdImagePath derives from its URL.
        assertTrue(new File(PathUtil.getAdImagePath("http://media.example/ad/ad_b.jpg")).isFile());
        // the items point at the downloaded files
        ImageAndVideoPair pair = ResourceMap.getARAssets(ScanScreens.ACCOUNT).get("mosao_a");
        assertNotNull(pair);
        // The asset map resolves item mosao_a to the video under the same root, so the scan plays
        // the downloaded copy.
        assertEquals(root + "mosao_a.mp4", pair.getVideoPath());
    }

    @Test
    public void newAccountAsksForAPrivacyQuestionThenOpensWithIt() throws Exception {
        // a first opening left at the question
        Robolectric.buildActivity(DownloadContentActivity.class, open("1460700003333")).setup();
        // A new code stops at a dialog; the negative button dismisses it without a question being
        // set, so the second opening below still faces the question.
        Screens.awaitTicking(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        final DownloadContentActivity activity = Robolectric.buildActivity(DownloadContentActivity.class,
                open("1460700003333")).setup().get();
        // Waiting for a dialog other than first keeps the test from reading the one already
        // dismissed.
        Screens.awaitTicking(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button's set-question label identifies this dialog as the one that asks for
        // the question.
        assertEquals(activity.getString(R.string.set_question), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ((EditText) dialog.findViewById(R.id.edt_set_quesetion)).setText("我的小名?");
        ((EditText) dialog.findViewById(R.id.edt_set_answer)).setText("阿福");
        Screens.save(dialog.getWindow().getDecorView(), "set_question");
        // Submitting sends the question and answer that the asserts below read from the server's
        // store.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.awaitTicking(() -> activity.isFinishing());
        // the question is kept by the server, and the account opens on its info screen (start index 3)
        assertEquals("阿福", server.store.all("items_questions").get(0).getString("answer"));
        assertEquals(BrowseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVideoThatFailsToDownloadEndsTheOpeningWithAMessage() throws Exception {
        // Without the local video a download is required, and the null handler makes the stub fail
        // that request for mosao_b.mp4.
        new File(PathUtil.getUserRootPath("brilatix") + "mosao_b.mp4").delete();
        server.on("mosao_b.mp4", null, request -> null);
        final DownloadContentActivity activity = Robolectric.buildActivity(DownloadContentActivity.class,
                open(ScanScreens.ACCOUNT)).setup().get();
        Screens.awaitTicking(() -> activity.isFinishing());
        // A failed video ends with the retry toast and no next screen, and no partial file may
        // remain on disk.
        assertEquals("下载失败,请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(PathUtil.getUserRootPath("brilatix") + "mosao_b.mp4").exists());
    }

    @Test
    public void aFailedItemListEndsTheOpeningWithAMessage() throws Exception {
        // Removing the cached item list forces a GetPhotosFullDetail request, which the null
        // handler then fails.
        new File(PathUtil.getFullUsersVideoTitlesPath("brilatix")).delete();
        server.on("ms.ashx", "GetPhotosFullDetail", request -> null);
        final DownloadContentActivity activity = Robolectric.buildActivity(DownloadContentActivity.class,
                open(ScanScreens.ACCOUNT)).setup().get();
        Screens.awaitTicking(() -> activity.isFinishing());
        assertEquals("下载失败,请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownCodeFailsBackToTheSplash() throws Exception {
        // also on a device that has not granted the phone state the login's device id reads
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        final DownloadContentActivity activity = Robolectric.buildActivity(DownloadContentActivity.class,
                open("999")).setup().get();
        Screens.awaitTicking(() -> activity.isFinishing());
        // An unknown code shows the not-found toast and returns to SplashActivity.
        assertEquals("魔扫号不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
