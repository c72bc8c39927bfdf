/* Stand-in for Vuforia's TrackerManager (com.qualcomm.vuforia, 4.x API): makes and keeps the ObjectTracker. */
package com.qualcomm.vuforia;

public class TrackerManager {

    private static final TrackerManager INSTANCE = new TrackerManager();
    private ObjectTracker objectTracker;

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public synchronized Tracker initTracker(Type type) {
        if (ObjectTracker.getClassType() != type) {
            return null;
        }
        // A repeated call makes a new tracker; Vuforia returns null once one is initialised.
        objectTracker = new ObjectTracker();
        return objectTracker;
    }

    public synchronized Tracker getTracker(Type type) {
        return ObjectTracker.getClassType() == type ? objectTracker : null;
    }

    public synchronized boolean deinitTracker(Type type) {
        if (getTracker(type) == null) {
            return false;
        }
        objectTracker = null;
        return true;
    }
}
