/*
 * Stand-in for Vuforia's ObjectTracker (com.qualcomm.vuforia, 4.x API): holds the data sets; the one active data
 * set is what the camera (CameraDevice) can track.
 */
package com.qualcomm.vuforia;

import java.util.ArrayList;
import java.util.List;

public class ObjectTracker extends Tracker {

    private static final Type CLASS_TYPE = new Type();
    private final List<DataSet> dataSets = new ArrayList<DataSet>();
    private DataSet active;

    public static Type getClassType() {
        return CLASS_TYPE;
    }

    public DataSet createDataSet() {
        DataSet dataSet = new DataSet();
        dataSets.add(dataSet);
        return dataSet;
    }

    public boolean destroyDataSet(DataSet dataSet) {
        return dataSet != active && dataSets.remove(dataSet);
    }

    /** One data set is active at a time (the scan screen's hint allows one target). */
    public boolean activateDataSet(DataSet dataSet) {
        if (!dataSets.contains(dataSet) || active != null) {
            return false;
        }
        active = dataSet;
        return true;
    }

    public boolean deactivateDataSet(DataSet dataSet) {
        if (dataSet == null || dataSet != active) {
            return false;
        }
        active = null;
        return true;
    }

    public DataSet getActiveDataSet() {
        return active;
    }
}
