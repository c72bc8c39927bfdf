package com.Brilatix.MagicScan.app.weixitie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.app.weixiangce.MainConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;

/** The picture for a wish taken with the camera: it writes to the file the screen hands it, and that path comes back. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePicTypeActivityTest {

    @Test
    public void theCameraPhotoIsReturned() throws Exception {
        ChoosePicTypeActivity type = Robolectric.buildActivity(ChoosePicTypeActivity.class).setup().get();
        type.findViewById(R.id.btn_choosefromcam).performClick();
        Intent camera = shadowOf(type).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo through the content: address it was given
        new File(MainConstants.ROOT_CACHE).mkdirs();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = type.getContentResolver().openOutputStream(output)) {
            out.write(new byte[] {1, 2, 3});
        }
        shadowOf(type).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(type).getResultCode());
        String picPath = shadowOf(type).getResultIntent().getStringExtra("picpath");
        assertEquals(MainConstants.TMP_PIC, picPath);
        assertEquals(3, new File(picPath).length());
    }
}
