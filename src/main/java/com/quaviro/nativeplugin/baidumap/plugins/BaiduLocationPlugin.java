/*
 * Exposes a one-shot "get current location" call to the plugin channel under the name
 * baiduLocationPlugin. It answers with a map of coordinates, accuracy, address, time and source,
 * or with an error message. getLocation first checks that the device location service is on, then
 * asks for fine and coarse location permission, and only then queries the Baidu SDK. One
 * LocationClient is created lazily and keeps running after the first request, so later calls are
 * served from its last known fix; destroy stops it.
 */
package com.quaviro.nativeplugin.baidumap.plugins;

import android.Manifest;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.plugins.NativePluginHandlerRegister;
import com.quaviro.nativeplugin.plugins.PluginHandlerAbstract;
import com.quaviro.utils.GpsSettingDetector;
import com.quaviro.utils.Util;
import com.quaviro.utils.UtilsSdk;
import com.quaviro.utils.permissions.PermissionDetector;

import java.util.HashMap;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = BaiduLocationPlugin.PLUGIN_CODE)
public class BaiduLocationPlugin extends PluginHandlerAbstract {
    public BaiduLocationPlugin() {
        SDKInitializer.setAgreePrivacy(UtilsSdk.application, true);
        SDKInitializer.initialize(UtilsSdk.application);
    }

    public static final String PLUGIN_CODE = "baiduLocationPlugin";

    /**
     * Runs on the UI thread, as the annotation requests. Each failure path ends the call with
     * callbackContext.error: a fixed message when location services are off, and the detector's
     * message when permission is refused.
     */
    @NativeMethod(uiThread = true)
    public void getLocation(Map<String, Object> args, ICallbackContext callbackContext) {
        new GpsSettingDetector(getContext()).setSuccessCallback(() -> {
            new PermissionDetector(getActivity()).setSuccessCallback(() -> {
                getBaiduLocation(args, callbackContext);
            }).setFailCallback((String msg) -> {
                callbackContext.error(msg);
            }).requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }).setFailCallback(() -> {
            callbackContext.error("未打开定位服务");
        }).requestGps();

    }

    //声明LocationClient类
    private LocationClient locationClient;

    /**
     * Double-checked lazy creation under this instance's lock. The inner getLocationClient call
     * re-enters the lock and returns the field just assigned, so the options are applied to that
     * same client.
     */
    private LocationClient getLocationClient() {
        if (locationClient == null) {
            synchronized (this) {
                if (locationClient == null) {
                    locationClient = new LocationClient(getActivity().getApplicationContext());
                    LocationClient client = getLocationClient();
                    LocationClientOption option = new LocationClientOption();
                    //可选，设置定位模式
                    //LocationMode.Hight_Accuracy：高精度；
                    //LocationMode. Battery_Saving：低功耗；
                    //LocationMode. Device_Sensors：仅使用设备；
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

                    //可选，设置返回经纬度坐标类型
                    //gcj02：国测局坐标；
                    //bd09ll：百度经纬度坐标；
                    //bd09：百度墨卡托坐标；
                    option.setCoorType("bd09ll");

                    //可选，设置发起定位请求的间隔，单位ms
                    option.setScanSpan(1000);

                    option.setIsNeedAddress(true);
                    option.setIsNeedLocationDescribe(true);
                    option.setNeedDeviceDirect(false);

                    //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
                    option.setLocationNotify(true);

                    //可选，设置是否在stop的时候杀死定位服务进程
                    option.setIgnoreKillProcess(true);

                    option.setIsNeedLocationDescribe(true);
                    option.setIsNeedLocationPoiList(true);

                    //可选，设置是否收集Crash信息
                    option.SetIgnoreCacheException(true);

                    option.setOpenGps(true);
                    option.setPriority(2);
                    option.setIsNeedAltitude(false);
                    option.setOpenAutoNotifyMode();
                    option.setOpenAutoNotifyMode(3000, 1, 1);
                    client.setLocOption(option);
                }
            }
        }

        return locationClient;
    }

    /**
     * Serves the request from the shared client. On first use it registers two listeners and then
     * starts the client: one answers once and removes itself, and the other stays registered and
     * calls requestLocation after every fix. Once the client is running, a cached last known
     * location answers at once; if there is none, another self-removing listener answers the next
     * fix from requestLocation.
     */
    private void getBaiduLocation(Map<String, Object> args, ICallbackContext callbackContext) {
        LocationClient locationClient = getLocationClient();
        if (!locationClient.isStarted()) {
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Unregistering first keeps this callback context from being answered more
                    // than once by later fixes.
                    locationClient.unRegisterLocationListener(this);
                    onCallback(bdLocation, callbackContext);
                }
            });
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    locationClient.requestLocation();
                }
            });
            locationClient.start();
        } else {
            BDLocation lastLocation = locationClient.getLastKnownLocation();
            if (lastLocation != null) {
                onCallback(lastLocation, callbackContext);
            } else {
                locationClient.registerLocationListener(new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        locationClient.unRegisterLocationListener(this);
                        onCallback(bdLocation, callbackContext);
                    }
                });
                locationClient.requestLocation();
            }
        }
    }

    /**
     * Turns a fix into the reply. Codes 167, 63 and TypeCriteriaException get their own messages,
     * and any code other than GPS, network, offline or cache is rejected with the SDK's
     * description, so only those four types reach the success map.
     */
    protected void onCallback(BDLocation location, ICallbackContext callbackContext) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        float radis = location.getRadius();//获取定位精准度

        String coorType = location.getCoorType();
        //定位失败时locType为错误码，错误码见百度定位文档
        int errorCode = location.getLocType();
        if (errorCode == 167) {
            callbackContext.error("服务端网络定位失败");
            return;
        } else if (errorCode == 63) {
            callbackContext.error("网络不通导致定位失败，请检查网络是否通畅");
            return;
        } else if (errorCode == BDLocation.TypeCriteriaException) {
            callbackContext.error("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            return;
        } else if (errorCode != BDLocation.TypeGpsLocation && errorCode != BDLocation.TypeNetWorkLocation
                && errorCode != BDLocation.TypeOffLineLocation && errorCode != BDLocation.TypeCacheLocation) {
            callbackContext.error(location.getLocTypeDescription());
            return;
        }

        // Only the four accepted types get this far, so GPS and network get short tags, and
        // offline or cache fixes carry the SDK description.
        String locFrom = "";
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            locFrom = "gps";
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            locFrom = "network";
        } else {
            locFrom = location.getLocTypeDescription();
        }

        Map<String, Object> res = new HashMap<>();
        // locFrom always reports the provider as baidu; the actual fix source goes in locType
        // below.
        res.put("locFrom", "baidu");
        res.put("longitude", longitude);
        res.put("latitude", latitude);
        res.put("radius", radis);
        res.put("address", location.getAddrStr());
        // A null or unmatched time string throws inside parse, so the trace is printed and the
        // reply is sent without a time entry.
        try {
            res.put("time", Util.sdf1.parse(location.getTime()).getTime());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        res.put("locType", locFrom);
        Log.d("BaiduLocationPlugin", JSONObject.toJSONString(res));
        callbackContext.success(res);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (locationClient != null) {
            locationClient.stop();
        }
    }
}
