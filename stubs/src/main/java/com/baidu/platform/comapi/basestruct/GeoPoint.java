/*
 * Stand-in for Baidu's older map SDK (v2): a point in micro-degrees (latitude and longitude times 1e6).
 */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {

    private int latitudeE6, longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    @Override
    public String toString() {
        return "GeoPoint: Latitude: " + latitudeE6 + ", Longitude: " + longitudeE6;
    }
}
