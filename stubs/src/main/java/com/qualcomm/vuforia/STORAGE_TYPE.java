/* Stand-in for Vuforia's STORAGE_TYPE (com.qualcomm.vuforia, 4.x API): where DataSet.load looks for the file. */
package com.qualcomm.vuforia;

public class STORAGE_TYPE {
    public static final int STORAGE_APP = 0;
    public static final int STORAGE_APPRESOURCE = 1;
    public static final int STORAGE_ABSOLUTE = 2;
}
