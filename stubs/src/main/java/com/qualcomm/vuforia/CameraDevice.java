/*
 * Stand-in for Vuforia's CameraDevice (com.qualcomm.vuforia, 4.x API): a plain stand-in, no real camera and no
 * recognition. While started, it gives a camera frame every FRAME_MS on the main thread to the callback
 * registered with Vuforia.registerCallback. A frame's State tracks the image target the camera is pointed at,
 * when an ObjectTracker is started and its active DataSet holds an ImageTarget of that name.
 *
 * Pointing the camera: CameraDevice.pointAt("<target name>") (null: at nothing), or, until that is called, the
 * system property vuforia.pointedAt=<target name>.
 */
package com.qualcomm.vuforia;

import android.os.Handler;
import android.os.Looper;

public class CameraDevice {

    public static final class CAMERA {
        public static final int CAMERA_DEFAULT = 0;
        public static final int CAMERA_BACK = 1;
        public static final int CAMERA_FRONT = 2;
    }

    public static final class FOCUSMODE {
        public static final int FOCUSMODE_NORMAL = 0;
        public static final int FOCUSMODE_CONTINUOUSAUTO = 2;
    }

    static final long FRAME_MS = 100;
    private static final CameraDevice INSTANCE = new CameraDevice();
    private static boolean pointSet;
    private static String pointedAt;

    private boolean open;
    private Handler frames;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            Vuforia.update(track());
            if (frames != null) {
                frames.postDelayed(this, FRAME_MS);
            }
        }
    };

    public static CameraDevice getInstance() {
        return INSTANCE;
    }

    /** Points the camera at the target of this name (null: at nothing); overrides vuforia.pointedAt. */
    public static synchronized void pointAt(String targetName) {
        pointSet = true;
        pointedAt = targetName;
    }

    static synchronized String pointedAt() {
        return pointSet ? pointedAt : System.getProperty("vuforia.pointedAt");
    }

    public boolean init(int camera) {
        open = true;
        return true;
    }

    public boolean deinit() {
        stop();
        open = false;
        return true;
    }

    public boolean start() {
        if (!open) {
            return false;
        }
        stop();
        frames = new Handler(Looper.getMainLooper());
        frames.postDelayed(frame, FRAME_MS);
        return true;
    }

    public boolean stop() {
        if (frames != null) {
            frames.removeCallbacks(frame);
            frames = null;
        }
        return true;
    }

    public boolean setFocusMode(int focusMode) {
        return open;
    }

    /** The state of this frame: the pointed-at target, if the started tracker's active data set holds it. */
    private static State track() {
        State state = new State();
        Tracker tracker = TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
        String name = pointedAt();
        if (tracker != null && tracker.started && name != null) {
            DataSet active = ((ObjectTracker) tracker).getActiveDataSet();
            ImageTarget target = active == null ? null : active.find(name);
            if (target != null) {
                state.results.add(new TrackableResult(target));
            }
        }
        return state;
    }
}
