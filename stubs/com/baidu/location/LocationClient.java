// Replacement for com.baidu.location.LocationClient: Baidu's SDK is not here, so the client hands on to Android's LocationManager: start() reports the newest last known fix of the gps and network providers (a failure when neither has one), then their updates at the option's scan span until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationClient {
    private static final List<String> PROVIDERS = Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final LocationListener updates = fix -> report(new BDLocation(fix));
    private final LocationManager locationManager;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        for (String provider : locationManager.getAllProviders()) {
            if (PROVIDERS.contains(provider)) locationManager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
        }
        new Handler(Looper.getMainLooper()).post(() -> report(getLastKnownLocation()));
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(updates);
    }

    public boolean isStarted() {
        return started;
    }

    /** The updates already arrive at the scan span while started: nothing more to ask. */
    public int requestLocation() {
        return started ? 0 : 1;
    }

    public BDLocation getLastKnownLocation() {
        Location last = null;
        for (String provider : PROVIDERS) {
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix != null && (last == null || fix.getTime() > last.getTime())) last = fix;
        }
        return new BDLocation(last);
    }

    private void report(BDLocation location) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(location);
    }
}
