/*
 * Runs the personal info flow through three screens: PersonalInfoActivity starts
 * SetAvatarActivity, which at once starts ChoosePicTypeActivity; the test answers that with a JPEG
 * path, hands the resulting head bitmap back, saves with a nickname, and checks the server's
 * "weixitie_persons" store and uploads. A second PersonalInfoActivity must then show the saved
 * nickname and head fetched from the server. READ_PHONE_STATE is granted in setup, before any of
 * these activities is built.
 */
package com.Brilatix.MagicScan.app.weixitie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.app.weixiangce.StringUtil;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubserver.BackendServer;

/** The wishes wall's personal info: a head picture chosen and cut, nickname and head saved, then loaded again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoActivityTest {

    BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0).useAsProxy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theHeadAndNicknameAreSavedAndLoadedAgain() throws Exception {
        final PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.bt_change_head).performClick();
        Intent avatar = shadowOf(info).getNextStartedActivity();
        assertEquals(SetAvatarActivity.class.getName(), avatar.getComponent().getClassName());

        // the avatar screen lets the user pick a picture (here a camera photo of 400x300)
        SetAvatarActivity set = Robolectric.buildActivity(SetAvatarActivity.class, avatar).setup().get();
        // No click is needed here: the avatar screen starts the picture-type chooser as soon as it
        // is set up.
        Intent choose = shadowOf(set).getNextStartedActivity();
        assertEquals(ChoosePicTypeActivity.class.getName(), choose.getComponent().getClassName());
        // A real 400 by 300 JPEG on disk, so the avatar screen has an actual file to decode and
        // cut.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.CYAN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The path comes back under "picpath", the extra the picture choosers return it in.
        shadowOf(set).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("picpath", photo.getPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        Bitmap head = shadowOf(set).getResultIntent().getParcelableExtra("data");
        // Whatever the source size, the head comes back as a 150 by 150 bitmap, and it is also
        // written to the user's head path.
        assertEquals(150, head.getWidth());
        assertEquals(150, head.getHeight());
        File headFile = new File(StringUtil.genUserHeadPath(info));
        assertTrue(headFile.exists());

        // The avatar screen's result intent, with its "data" bitmap, is delivered to the info
        // screen as if the avatar screen had returned to it.
        shadowOf(info).receiveResult(avatar, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        ((EditText) info.findViewById(R.id.et_nick)).setText("小王");
        info.findViewById(R.id.bt_function).performClick();
        // Saving is asynchronous; the save_info_success toast marks its end.
        Screens.await(() -> info.getString(R.string.save_info_success).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject kept = server.store.all("weixitie_persons").get(0);
        assertEquals("小王", kept.getString("Name"));
        // The record's Img value is the key of an upload, whose bytes must equal the head file the
        // avatar screen wrote.
        assertArrayEquals(Files.readAllBytes(headFile.toPath()), server.uploads.get(kept.getString("Img")));

        // opened again: the saved nickname and head come back from the server
        final PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        final ImageView headView = (ImageView) again.findViewById(R.id.iv_head);
        // the saved head, no longer the 48x48 placeholder
        Screens.await(() -> ((EditText) again.findViewById(R.id.et_nick)).getText().length() > 0
                && headView.getDrawable().getIntrinsicWidth() != 48);
        assertEquals("小王", ((EditText) again.findViewById(R.id.et_nick)).getText().toString());
        Screens.save(again, "personal_info_saved");
    }
}
