package com.Brilatix.MagicScan.activity;

import android.app.Activity;
import android.os.Handler;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Vuforia;

/**
 * Vuforia会话: initialises Vuforia and the control's trackers, runs the camera and hands each camera frame to the
 * control and to the renderer. No licence key is set: none is given to this app.
 */
public class SampleApplicationSession implements Vuforia.UpdateCallbackInterface
{

    private SampleApplicationControl mSessionControl;

    // The renderer that follows each camera frame (set by the renderer itself)
    private Vuforia.UpdateCallbackInterface mRenderer;

    private Activity mActivity;

    // Runs the initialisation after initAR returns
    private Handler mInitHandler;

    private boolean mStarted = false;

    private boolean mCameraRunning = false;

    private int mCamera = CameraDevice.CAMERA.CAMERA_DEFAULT;

    public SampleApplicationSession(SampleApplicationControl sessionControl)
    {
        mSessionControl = sessionControl;
    }

    /**
     * Initialises Vuforia, then the control's trackers and their data. This returns at once: the control hears
     * the result through onInitARDone, from the main thread's queue.
     */
    public void initAR(Activity activity, int screenOrientation)
    {
        mActivity = activity;
        mActivity.setRequestedOrientation(screenOrientation);
        mInitHandler = new Handler(mActivity.getMainLooper());
        mInitHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                SampleApplicationException exception = null;
                if (Vuforia.init() < 100)
                {
                    exception = new SampleApplicationException("Failed to initialize Vuforia.");
                }
                else if (!mSessionControl.doInitTrackers())
                {
                    exception = new SampleApplicationException("Failed to initialize the trackers.");
                }
                else if (!mSessionControl.doLoadTrackersData())
                {
                    exception = new SampleApplicationException("Failed to load the tracker data.");
                }
                else
                {
                    Vuforia.registerCallback(SampleApplicationSession.this);
                }
                mSessionControl.onInitARDone(exception);
            }
        });
    }

    // Starts the camera and the trackers.
    public void startAR(int camera) throws SampleApplicationException
    {
        mCamera = camera;
        if (!CameraDevice.getInstance().init(camera))
        {
            throw new SampleApplicationException("Unable to open camera device: " + camera);
        }
        if (!CameraDevice.getInstance().start())
        {
            throw new SampleApplicationException("Unable to start camera device: " + camera);
        }
        mCameraRunning = true;
        mSessionControl.doStartTrackers();
        mStarted = true;
    }

    // Stops the camera and tears down the trackers and Vuforia (an initialisation not run yet is dropped).
    public void stopAR() throws SampleApplicationException
    {
        if (mInitHandler != null)
        {
            mInitHandler.removeCallbacksAndMessages(null);
        }
        stopCamera();
        mStarted = false;
        boolean unloaded = mSessionControl.doUnloadTrackersData();
        boolean deinitialized = mSessionControl.doDeinitTrackers();
        Vuforia.deinit();
        if (!unloaded)
        {
            throw new SampleApplicationException("Failed to unload trackers' data.");
        }
        if (!deinitialized)
        {
            throw new SampleApplicationException("Failed to deinitialize trackers.");
        }
    }

    public void resumeAR() throws SampleApplicationException
    {
        if (mStarted)
        {
            startAR(mCamera);
        }
    }

    public void pauseAR() throws SampleApplicationException
    {
        stopCamera();
    }

    // The camera gives frames in any orientation; there is no projection to redo.
    public void onConfigurationChanged()
    {
    }

    void setRenderer(Vuforia.UpdateCallbackInterface renderer)
    {
        mRenderer = renderer;
    }

    // Each camera frame: the control first, then the renderer.
    @Override
    public void QCAR_onUpdate(State state)
    {
        mSessionControl.onQCARUpdate(state);
        if (mRenderer != null)
        {
            mRenderer.QCAR_onUpdate(state);
        }
    }

    private void stopCamera()
    {
        if (mCameraRunning)
        {
            mSessionControl.doStopTrackers();
            CameraDevice.getInstance().stop();
            CameraDevice.getInstance().deinit();
            mCameraRunning = false;
        }
    }
}
