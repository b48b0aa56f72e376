// Replacement for com.baidu.location.LocationClientOption: request options; only the scan span (the update interval asked of Android's providers) acts here.
package com.baidu.location;

public class LocationClientOption {
    /**
     * In Baidu's SDK a span of 0 (the default) or under 1000 ms means locating once. Here any
     * value, 0 included, becomes Android's update interval.
     */
    int scanSpan;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setWifiCacheTimeOut(int timeOut) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setNeedNewVersionRgc(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setPriority(int priority) {
    }

    public void setIsNeedAltitude(boolean need) {
    }

    public void setOpenAutoNotifyMode() {
    }

    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int sensitivity) {
    }
}
