/*
 * Stand-in for Baidu's location SDK (com.baidu.location): one location fix, as LocationClient reports it.
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude, longitude;
    private final String city, addrStr;

    BDLocation(double latitude, double longitude, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Null unless the client's option asked for the address. */
    public String getCity() {
        return city;
    }

    public String toJsonString() {
        return "{\"latitude\":" + latitude + ",\"longitude\":" + longitude + ",\"city\":\"" + city
                + "\",\"addr\":\"" + addrStr + "\"}";
    }
}
