/*
 * Stand-in for Baidu's location SDK (com.baidu.location), older and newer API: the options of a LocationClient.
 * The stand-in heeds only whether the address is asked for (setAddrType("all") or setIsNeedAddress(true)).
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private String addrType = "";
    private boolean needAddress;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setPriority(int priority) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
    }

    public void setPoiNumber(int poiNumber) {
    }

    public void disableCache(boolean cacheDisabled) {
    }

    /** "all" asks for the address (and so the city) with each fix. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    boolean wantsAddress() {
        return needAddress || "all".equals(addrType);
    }
}
