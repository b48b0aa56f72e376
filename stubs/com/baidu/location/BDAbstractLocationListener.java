// Replacement for com.baidu.location.BDAbstractLocationListener: receives what a LocationClient reports.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
