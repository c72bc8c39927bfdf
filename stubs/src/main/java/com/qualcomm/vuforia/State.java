/* Stand-in for Vuforia's State (com.qualcomm.vuforia, 4.x API): the targets tracked in one camera frame. */
package com.qualcomm.vuforia;

import java.util.ArrayList;
import java.util.List;

public class State {

    final List<TrackableResult> results = new ArrayList<TrackableResult>();

    public int getNumTrackableResults() {
        return results.size();
    }

    public TrackableResult getTrackableResult(int index) {
        return results.get(index);
    }
}
