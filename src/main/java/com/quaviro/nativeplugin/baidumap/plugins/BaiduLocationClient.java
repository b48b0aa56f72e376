/*
 * Adapts the Baidu location SDK to the ILocationClient interface and passes each fix to one
 * caller-supplied listener as an LLocation. The constructor records privacy consent and
 * initializes the SDK on the shared application. startLocation builds the LocationClient once,
 * swaps in a fresh SDK listener so only the latest caller is notified, and starts the client.
 * stopLocation halts the client but keeps it and its listener for a later restart.
 */
package com.quaviro.nativeplugin.baidumap.plugins;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.quaviro.nativeplugin.plugins.location.ILocationClient;
import com.quaviro.utils.Util;
import com.quaviro.utils.UtilsSdk;

public class BaiduLocationClient implements ILocationClient {
    public BaiduLocationClient() {
        SDKInitializer.setAgreePrivacy(UtilsSdk.application, true);
        SDKInitializer.initialize(UtilsSdk.application);
    }

    LocationClient locationClient;
    private BDAbstractLocationListener bdLocationListener;

    /**
     * Lazily creates and configures the single client, so the duration only counts on the first
     * call. Example: if the first startLocation passes 5000, fixes are requested every 5000 ms,
     * and a later call passing 1000 still gets 5000.
     */
    private LocationClient getLocationClient(long duration) {
        if(locationClient!=null)return locationClient;
        locationClient = new LocationClient(UtilsSdk.application);
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setCoorType("bd09ll");
        locationClientOption.setScanSpan((int) duration);
        locationClientOption.setOpenGps(true);
        locationClientOption.setLocationNotify(true);
        locationClientOption.setIgnoreKillProcess(true);
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.SetIgnoreCacheException(false);
        // Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
        locationClientOption.setWifiCacheTimeOut(5 * 60 * 1000);
        locationClientOption.setEnableSimulateGps(false);
        locationClientOption.setNeedNewVersionRgc(true);
        locationClient.setLocOption(locationClientOption);
        return locationClient;
    }

    @Override
    public void startLocation(StartParams startParams, LocationChangedListener listener) {
        LocationClient client = getLocationClient(startParams.getDuration());
        // Removing the previous wrapper first means a second startLocation replaces the earlier
        // listener instead of notifying both.
        if (bdLocationListener != null) client.unRegisterLocationListener(bdLocationListener);
        bdLocationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                Log.d("BaiduLocationClient", "onReceiveLocation");
                String locFrom = "";
                // GPS and network fixes get short tags, and any other type falls back to the SDK's
                // description text.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    locFrom = "gps";
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    locFrom = "network";
                } else {
                    locFrom = location.getLocTypeDescription();
                }
                LLocation lLocation = new LLocation(locFrom);
                lLocation.setLongitude(location.getLongitude());
                lLocation.setLatitude(location.getLatitude());
                // Time is optional: a null or unparseable string leaves the LLocation's time
                // unset, and the fix is still delivered.
                if (location.getTime() != null) {
                    try {
                        lLocation.setTime(Util.sdf1.parse(location.getTime()).getTime());
                    } catch (Throwable th) {
                    }
                }
                lLocation.setAddress(location.getAddrStr());
                Log.d("BaiduLocationClient", JSONObject.toJSONString(lLocation));
                listener.onChanged(lLocation);
            }
        };
        client.registerLocationListener(bdLocationListener);
        client.start();
    }

    @Override
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }
}
