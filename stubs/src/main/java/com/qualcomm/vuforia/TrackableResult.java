/* Stand-in for Vuforia's TrackableResult (com.qualcomm.vuforia, 4.x API): one tracked target of a frame. */
package com.qualcomm.vuforia;

public class TrackableResult {

    private final Trackable trackable;

    TrackableResult(Trackable trackable) {
        this.trackable = trackable;
    }

    public Trackable getTrackable() {
        return trackable;
    }
}
