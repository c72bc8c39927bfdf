/*
 * Checks that a QR code seen in a camera preview frame opens the account screen with the code's
 * usercode, and that an mscan link with an empty code opens the same screen with an empty one. The
 * first test feeds frames by hand through the shadow camera's preview callback; the second builds
 * the link-handling activity and advances the main looper.
 */
package com.Brilatix.MagicScan.app.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.DownloadContentActivity;
import com.Brilatix.MagicScan.activity.MotivateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest
{
    // The QR code an account's browse screen shows, seen by the camera, opens that account
    @Test
    public void qrCodeInCameraFrameOpensItsAccount() throws Exception
    {
        CaptureActivity activity = Robolectric.setupActivity(CaptureActivity.class);
        // Calling surfaceCreated by hand is what opens activity.camera; without it the camera
        // fields read below are not set.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.sv_capture)).getHolder());
        Camera.Size size = activity.camera.getParameters().getPreviewSize();
        ShadowCamera camera = shadowOf(activity.camera);

        // A preview frame holds a full-size luminance plane and half as much again for colour; a
        // 640×480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A flat mid-grey frame has no code in it, so nothing may be started yet.
        Arrays.fill(frame, (byte) 0x80);
        camera.invokePreviewCallback(frame);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Bitmap qr = EncodingHandler.createQRCode("http://service.example/action/ms/msitemlist.aspx?usercode=ms2046", 350);
        for (int y = 0; y < qr.getHeight(); y++)
        {
            for (int x = 0; x < qr.getWidth(); x++)
            {
                // The QR image is black and white, so its red channel is its brightness; writing
                // it into the luminance plane at row 60, column 140 needs a preview of at least
                // 490×410.
                frame[(y + 60) * size.width + x + 140] = (byte) Color.red(qr.getPixel(x, y));
            }
        }
        camera.invokePreviewCallback(frame);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadContentActivity.class.getName(), next.getComponent().getClassName());
        // The usercode value from the scanned link is what the account screen receives as
        // truename.
        assertEquals("ms2046", next.getStringExtra("truename"));
        assertTrue(activity.isFinishing());
    }

    // An mscan: link whose code is left empty opens the account screen without one, as a link with no code does
    @Test
    public void mscanLinkWithAnEmptyCodeOpensTheAccountScreen() throws Exception
    {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mscan://open?truename="));
        MotivateActivity activity = Robolectric.buildActivity(MotivateActivity.class, link).setup().get();
        // Advancing the main looper by 1.5 s lets anything the activity posts within that time run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadContentActivity.class.getName(), next.getComponent().getClassName());
        // The empty code arrives as an empty string, not as a missing extra.
        assertEquals("", next.getStringExtra("truename"));
        assertTrue(activity.isFinishing());
    }
}
