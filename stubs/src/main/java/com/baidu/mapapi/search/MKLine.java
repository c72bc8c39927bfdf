/*
 * Stand-in for Baidu's older map SDK (v2): a ride on one bus or subway line of a transit plan.
 */
package com.baidu.mapapi.search;

public class MKLine {

    private final MKPoiInfo getOn, getOff;
    private final String tip;

    MKLine(MKPoiInfo getOn, MKPoiInfo getOff, String tip) {
        this.getOn = getOn;
        this.getOff = getOff;
        this.tip = tip;
    }

    public MKPoiInfo getGetOnStop() {
        return getOn;
    }

    public MKPoiInfo getGetOffStop() {
        return getOff;
    }

    public String getTip() {
        return tip;
    }
}
