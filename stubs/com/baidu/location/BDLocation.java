// Stand-in for com.baidu.location.BDLocation: a location result; without Baidu's service only the "server failed" result exists.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final String coorType;

    BDLocation(int locType, String coorType) {
        this.locType = locType;
        this.coorType = coorType;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return "Baidu location service unavailable";
    }

    public double getLatitude() {
        return Double.MIN_VALUE;
    }

    public double getLongitude() {
        return Double.MIN_VALUE;
    }

    public float getRadius() {
        return 0;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getTime() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }
}
