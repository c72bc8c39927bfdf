package com.Brilatix.MagicScan.activity;

import com.qualcomm.vuforia.State;

/**
 * The screen a SampleApplicationSession works for: it sets up, starts, stops and tears down its trackers when the
 * session asks, and hears when initialisation is done and of each camera frame.
 */
public interface SampleApplicationControl
{

    boolean doInitTrackers();

    boolean doLoadTrackersData();

    boolean doStartTrackers();

    boolean doStopTrackers();

    boolean doUnloadTrackersData();

    boolean doDeinitTrackers();

    // e is null when initialisation succeeded
    void onInitARDone(SampleApplicationException e);

    void onQCARUpdate(State state);
}
