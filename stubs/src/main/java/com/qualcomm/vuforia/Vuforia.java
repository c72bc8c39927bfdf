/*
 * Stand-in for Vuforia's engine class (com.qualcomm.vuforia.Vuforia, 4.x API): a plain stand-in. init() succeeds
 * at once (no licence key is involved); the camera frames of CameraDevice go to the registered callback.
 */
package com.qualcomm.vuforia;

public class Vuforia {

    public interface UpdateCallbackInterface {
        void QCAR_onUpdate(State state);
    }

    public static final int HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS = 0;

    private static UpdateCallbackInterface callback;

    /** Returns the progress of the initialisation in percent: always done. */
    public static int init() {
        return 100;
    }

    public static void deinit() {
        callback = null;
    }

    public static void registerCallback(UpdateCallbackInterface updateCallback) {
        callback = updateCallback;
    }

    public static boolean setHint(long hint, int value) {
        return true;
    }

    public static boolean requiresAlpha() {
        return false;
    }

    static void update(State state) {
        if (callback != null) {
            callback.QCAR_onUpdate(state);
        }
    }
}
