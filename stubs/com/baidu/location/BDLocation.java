// Replacement for com.baidu.location.BDLocation: a location result filled from an Android fix (WGS84, not converted to Baidu's coordinates, no address); without a fix it is Baidu's "no valid location basis" failure (62).
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private String time;

    BDLocation(Location fix) {
        if (fix == null) return;
        locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        radius = fix.getAccuracy();
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fix.getTime());
    }

    public int getLocType() {
        return locType;
    }

    /**
     * In this stub the text is fixed whatever the location type, even for a real fix. In Baidu's
     * SDK the description follows the result's type.
     */
    public String getLocTypeDescription() {
        return "no location provider has a fix";
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return "wgs84";
    }

    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return null;
    }
}
