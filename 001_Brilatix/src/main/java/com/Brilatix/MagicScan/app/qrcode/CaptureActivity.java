/*
 * Scans camera preview frames for a QR code and opens the account it names. The camera is opened
 * in onResume and released in onPause, and the preview surface comes and goes through the
 * SurfaceHolder callbacks. The preview starts only when both the camera and the surface exist, and
 * whichever of onResume or surfaceCreated runs second starts it. Each frame goes to the ZXing
 * QRCodeReader. On the first frame that decodes, openAccount releases the camera, takes the
 * account name from the text, and hands it to DownloadContentActivity as "truename".
 */
package com.Brilatix.MagicScan.app.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.DownloadContentActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码: looks for a QR code in each camera preview frame and opens the account it names, as the code's
 * "…=<魔扫号>" ending or the whole text.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback
{

    private static final String TAG = "CaptureActivity";

    /**
     * Holds the open camera, or null when none is open. closeCamera sets it back to null.
     */
    Camera camera;

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * One reader is reused for every frame and reset after each decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature has to run before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.capture);
        ((SurfaceView) findViewById(R.id.sv_capture)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // Camera.open() throws a RuntimeException when the camera is busy or missing. The
            // catch below then shows a toast and finishes.
            camera = Camera.open();
            // This rotates only the on-screen preview for portrait. The byte frames given to
            // onPreviewFrame stay in sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            // If the surface is not ready yet, surfaceCreated starts the preview later.
            if (surfaceHolder != null)
            {
                startPreview();
            }
        }
        catch (RuntimeException e)
        {
            Log.e(TAG, "Cannot open the camera: " + e);
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        // Releasing the camera here lets other apps open it while this screen is in the
        // background.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        surfaceHolder = holder;
        if (camera != null)
        {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        surfaceHolder = null;
    }

    // A preview frame (NV21: its first width*height bytes are the grey image).
    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        // The preview size is read on every frame, so the luminance source always matches the
        // frame's real dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the whole frame from (0,0), with no horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try
        {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            openAccount(text);
        }
        catch (ReaderException e)
        {
            // no code in this frame: wait for the next
        }
        finally
        {
            // Runs whether or not decoding succeeded, so no state carries over into the next
            // frame.
            reader.reset();
        }
    }

    private void openAccount(String text)
    {
        // The camera is closed first so that no further frames arrive and call openAccount again.
        closeCamera();
        // The name is whatever follows the last '='. For example, "a=b=123" gives "123", text with
        // no '=' is used whole, and a trailing '=' gives "".
        String truename = text.contains("=") ? text.substring(text.lastIndexOf('=') + 1) : text;
        Intent intent = new Intent(this, DownloadContentActivity.class);
        intent.putExtra("truename", truename.trim());
        startActivity(intent);
        finish();
    }

    private void startPreview()
    {
        try
        {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        }
        catch (java.io.IOException e)
        {
            Log.e(TAG, "Cannot show the preview: " + e);
        }
    }

    private void closeCamera()
    {
        if (camera != null)
        {
            // The callback is cleared before stopping and releasing, so no frame is delivered to a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
