/* Stand-in for Vuforia's Tracker (com.qualcomm.vuforia, 4.x API): a tracker that tracks only while started. */
package com.qualcomm.vuforia;

public class Tracker {

    boolean started;

    public boolean start() {
        started = true;
        return true;
    }

    public void stop() {
        started = false;
    }
}
