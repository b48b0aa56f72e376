/*
 * Native plugin method that returns a single location fix from the AMap location SDK to a
 * callback. getLocation checks that GPS is on, then requests fine and coarse location permission,
 * and only then starts the plugin's shared client. The client's listener removes itself on the
 * first fix, and onCallback turns that fix into a success map or an error. The client is created
 * lazily once per plugin instance, and destroy() stops it and releases it.
 */
package com.quaviro.nativeplugin.amap;

import android.Manifest;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.plugins.NativePluginHandlerRegister;
import com.quaviro.nativeplugin.plugins.PluginHandlerAbstract;
import com.quaviro.utils.GpsSettingDetector;
import com.quaviro.utils.UtilsSdk;
import com.quaviro.utils.permissions.PermissionDetector;

import java.util.HashMap;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = AMapLocationPlugin.PLUGIN_CODE)
public class AMapLocationPlugin extends PluginHandlerAbstract {
    static {
        AMapLocationClient.updatePrivacyShow(UtilsSdk.application, true, true);
        AMapLocationClient.updatePrivacyAgree(UtilsSdk.application, true);
    }

    public static final String PLUGIN_CODE = "amapLocationPlugin";

    @NativeMethod(uiThread = true)
    public void getLocation(Map<String, Object> args, ICallbackContext callbackContext) {
        // The callbacks are nested so each gate runs only after the one before it succeeds. An
        // exception from setting up the client is rethrown unchecked and is not reported through
        // callbackContext.
        new GpsSettingDetector(getContext()).setSuccessCallback(() -> {
            new PermissionDetector(getActivity()).setSuccessCallback(() -> {
                try {
                    getAMapLocation(args, callbackContext);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).setFailCallback((String msg) -> {
                callbackContext.error(msg);
            }).requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }).setFailCallback(() -> {
            callbackContext.error("未打开定位服务");
        }).requestGps();
    }

    /**
     * Shared by every getLocation call on this plugin instance; it stays null until the first call
     * passes both the GPS check and the permission check.
     */
    private AMapLocationClient locationClient;

    private AMapLocationClient getLocationClient() throws Exception {
        // Double-checked creation: the outer test avoids locking once the client exists, and the
        // inner test stops two threads that both passed the outer test from each building a
        // client.
        if (locationClient == null) {
            synchronized (this) {
                if (locationClient == null) {
                    locationClient = new AMapLocationClient(UtilsSdk.application);
                    AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
                    locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    locationClientOption.setGpsFirst(false);
                    locationClientOption.setHttpTimeOut(30000);
                    locationClientOption.setInterval(2000);
                    locationClientOption.setNeedAddress(true);
                    locationClientOption.setOnceLocation(false);
                    locationClientOption.setOnceLocationLatest(false);
                    // This is a static call, so the protocol is set on the option class as a whole
                    // and not only on this option object.
                    AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
                    locationClientOption.setSensorEnable(false);
                    locationClientOption.setWifiScan(true);
                    locationClientOption.setLocationCacheEnable(true);
                    locationClientOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);


                    // currentOption is the same object as locationClientOption, so these calls
                    // overwrite the earlier values. The effective setup is high accuracy, ZH geo
                    // language, a single fix that waits for the latest result, and an address.
                    AMapLocationClientOption currentOption = locationClientOption;
                    currentOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式
                    currentOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);//可选，设置逆地理信息的语言
                    currentOption.setOnceLocation(true);//可选，设置是否单次定位
                    currentOption.setOnceLocationLatest(true);//可选，设置是否等待wifi刷新
                    currentOption.setNeedAddress(true);
                    locationClient.setLocationOption(locationClientOption);
                }
            }
        }

        return locationClient;
    }

    private void getAMapLocation(Map<String, Object> args, ICallbackContext callbackContext) throws Exception {
        AMapLocationClient locationClient = getLocationClient();
        // The listener unregisters itself on its first callback, so one request produces exactly
        // one reply even if the client reports again.
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                locationClient.unRegisterLocationListener(this);
                onCallback(aMapLocation, callbackContext);
            }
        });
        locationClient.startLocation();
    }

    /**
     * The checks run in order: a null fix, then any nonzero SDK error code, which is sent back as
     * a map of code, info and detail, and only after both does it build the success map.
     */
    protected void onCallback(AMapLocation aMapLocation, ICallbackContext callbackContext) {
        if (aMapLocation == null) {
            callbackContext.error("aMapLocation null!");
            return;
        }
        if (aMapLocation.getErrorCode() != 0) {
            Map<String, Object> err = new HashMap<>();
            err.put("errorCode", aMapLocation.getErrorCode());
            err.put("errorInfo", aMapLocation.getErrorInfo());
            err.put("locationDetail", aMapLocation.getLocationDetail());
            callbackContext.error(err);
            return;
        }

        double latitude = aMapLocation.getLatitude();//获取纬度
        double longitude = aMapLocation.getLongitude();//获取经度
        float accuracy = aMapLocation.getAccuracy();//获取精度信息
        Map<String, Object> res = new HashMap<>();
        res.put("locFrom", "amap");
        res.put("longitude", longitude);
        res.put("latitude", latitude);
        res.put("accuracy", accuracy);
        res.put("address", aMapLocation.getAddress());
        // getTime is guarded so that a failure there drops only the "time" key and the rest of the
        // result is still delivered.
        try {
            res.put("time", aMapLocation.getTime());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        res.put("locType", aMapLocation.getLocationType());
        Log.e("AMapLocationPlugin", JSONObject.toJSONString(res));
        callbackContext.success(res);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only a client that was actually created gets stopped and released; if getLocation never
        // reached client setup, there is nothing to release.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }
}
