/*
 * Delivers platform location updates to a single Listener. startRequestLocation registers this
 * object with every provider in LocationPlugin.PROVIDER_ARRAY that the device has, and starts
 * LocationTimerService when keepAlive is true. stop unregisters it and stops that service under
 * the same condition.
 */
package com.quaviro.nativeplugin.plugins.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.quaviro.utils.UtilsSdk;

/**
 * 系统定位：向 GPS 与网络定位请求位置更新，需要后台定位时开启保活服务
 */
public class BackgroundLocation implements LocationListener {
    private int timeDuration;
    private Boolean keepAlive = false;
    private Listener listener;
    /**
     * Obtained from UtilsSdk.application at construction, so that field must be set before an
     * instance is made.
     */
    private final LocationManager locationManager = (LocationManager) UtilsSdk.application.getSystemService(Context.LOCATION_SERVICE);

    public void setTimeDuration(int timeDuration) {
        this.timeDuration = timeDuration;
    }

    public void setKeepAlive(Boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void startRequestLocation() {
        for (String provider : LocationPlugin.PROVIDER_ARRAY) {
            if (locationManager.getProvider(provider) != null) {
                // timeDuration is the minimum time between updates in milliseconds, and a distance
                // of 0 means no distance filter. Callbacks arrive on the main looper, and updates
                // from different providers reach the same listener interleaved.
                locationManager.requestLocationUpdates(provider, timeDuration, 0, this, Looper.getMainLooper());
            }
        }
        // Boolean.TRUE.equals treats a null keepAlive as false.
        if (Boolean.TRUE.equals(keepAlive)) {
            UtilsSdk.application.startService(new Intent(UtilsSdk.application, LocationTimerService.class));
        }
    }

    public void stop() {
        locationManager.removeUpdates(this);
        // keepAlive is read again here, so changing it between start and stop decides whether the
        // service is stopped.
        if (Boolean.TRUE.equals(keepAlive)) {
            UtilsSdk.application.stopService(new Intent(UtilsSdk.application, LocationTimerService.class));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public interface Listener {
        void onLocationChanged(Location location);
    }
}
