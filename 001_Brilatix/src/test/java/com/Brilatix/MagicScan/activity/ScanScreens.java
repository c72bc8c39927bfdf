package com.Brilatix.MagicScan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.SettingsSPUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test helpers for the account, scan and item screens: the device as the start leaves it. */
final class ScanScreens {

    static final String ACCOUNT = "1460700001736";

    /**
     * Phone state allowed, SD card mounted and the play style the splash sets by default (videos saved ahead); the
     * account's videos are playable.
     */
    static void deviceAfterSplash() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SettingsSPUtil.setPlayStyle(RuntimeEnvironment.getApplication(), "preSave");
        for (String key : new String[]{"mosao_a", "mosao_b"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PathUtil.getUserRootPath("brilatix") + key + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(4000, 0));
        }
    }
}
