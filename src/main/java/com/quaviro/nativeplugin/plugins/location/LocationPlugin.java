/*
 * Exposes location lookups over the native-plugin channel. Every entry point first checks the
 * device location setting, then requests runtime permissions, and only then does the work.
 * getLocation either reports cell-tower identifiers or waits for one platform location update and
 * answers with the newest cached fix among the GPS and network providers. startRequestLocation
 * instead keeps a pluggable client running and streams each update, storing it under an optional
 * tag that readLocations can query later. The instance holds one streaming client, one
 * BackgroundLocation and a shared handler list, and cancelLocation and destroy tear all three down
 * together.
 */
package com.quaviro.nativeplugin.plugins.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.plugins.NativePluginHandlerRegister;
import com.quaviro.nativeplugin.plugins.PluginHandlerAbstract;
import com.quaviro.plugins.R;
import com.quaviro.utils.GpsSettingDetector;
import com.quaviro.utils.MapUtil;
import com.quaviro.utils.Method;
import com.quaviro.utils.Util;
import com.quaviro.utils.UtilsSdk;
import com.quaviro.utils.exception.ExceptionUtil;
import com.quaviro.utils.permissions.PermissionDetector;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@NativePluginHandlerRegister(pluginName = LocationPlugin.PLUGIN_CODE)
public class LocationPlugin extends PluginHandlerAbstract {
    /**
     * Name the plugin is registered under through the annotation above the class.
     */
    public static final String PLUGIN_CODE = "location";

    @NativeMethod
    public void getLocation(Map<String, Object> param, ICallbackContext context) throws Throwable {
        // The request key is spelled "needBackGroundLocation" with a capital G, so callers must
        // send exactly that spelling.
        final Boolean needBackgroundLocation = Util.getBoolean(param.get("needBackGroundLocation"));
        new GpsSettingDetector(getContext())
                .setSuccessCallback(() -> {
                    List<String> strings = new ArrayList();
                    strings.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    strings.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    // Background permissions are requested only when the caller asks for them and
                    // the API level is at least Q (29), where ACCESS_BACKGROUND_LOCATION is a
                    // separate runtime permission.
                    if (needBackgroundLocation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        strings.add(Manifest.permission.WAKE_LOCK);
                        strings.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    }
                    new PermissionDetector(getActivity())
                            .setSuccessCallback(() -> {
                                // Only the exact type "gsm" reads cell-tower data; any other
                                // value, or no type at all, goes through the platform location
                                // path.
                                if ("gsm".equals((String) param.get("type"))) {
                                    gsmCellLocation(context);
                                } else {
                                    nativeLocation(param, needBackgroundLocation, context);
                                }
                            })
                            .setFailCallback(msg -> context.error(msg))
                            .requestEach(strings);
                })
                .setFailCallback(() -> context.error("未打开定位服务"))
                .requestGps();
    }

    @NativeMethod
    public void startRequestLocation(Map<String, Object> param, ICallbackContext context) throws Throwable {
        // The type selects which client LocationClientManager builds and is echoed back as
        // locFrom. The interval defaults to 5000 ms and passes through intValue before widening to
        // long.
        String type = (String) MapUtil.getOrDefault(param, "type", "baidu");
        String tag = (String) MapUtil.getOrDefault(param, "tag", null);
        long timeDuration = Util.getMapValue(param, "timeDuration", 5000).intValue();
        new GpsSettingDetector(getContext())
                .setSuccessCallback(() -> {
                    List<String> strings = new ArrayList();
                    strings.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    strings.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    // Unlike getLocation, this path always asks for WAKE_LOCK and, from Q onward,
                    // for background location whether or not the caller wants it.
                    strings.add(Manifest.permission.WAKE_LOCK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        strings.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    }
                    new PermissionDetector(getActivity())
                            .setSuccessCallback(() -> {
                                // Stopping the previous client keeps one streaming client per
                                // plugin, so a repeated call replaces the old stream instead of
                                // adding a second one.
                                if (locationClient != null) {
                                    locationClient.stopLocation();
                                }
                                (locationClient = LocationClientManager.getInstance().newClient(type))
                                        .startLocation(new ILocationClient.StartParams().setDuration(timeDuration), new ILocationClient.LocationChangedListener() {
                                            @Override
                                            public void onChanged(ILocationClient.LLocation location) {
                                                Map<String, Object> callbackResult = getCallbackResult(location);
                                                callbackResult.put("locFrom", type);
                                                // Keeping the callback open lets each later update
                                                // reach the same caller, rather than only the first.
                                                context.execKeepCallback(callbackResult);
                                                // Updates are persisted only when a non-empty tag
                                                // was given, so untagged sessions leave nothing for
                                                // readLocations.
                                                if (!TextUtils.isEmpty(tag)) {
                                                    LocationDatabase.write(tag, location);
                                                }
                                            }
                                        });
                                // The timer service runs alongside the client and is stopped again
                                // in cancelLocation.
                                Intent intent = new Intent(UtilsSdk.application, LocationTimerService.class);
                                UtilsSdk.application.startService(intent);
                            })
                            .setFailCallback(msg -> context.error(msg))
                            .requestEach(strings);
                })
                .setFailCallback(() -> context.error("未打开定位服务"))
                .requestGps();
    }

    @NativeMethod
    public void readLocations(Map<String, Object> param, ICallbackContext context) throws Throwable {
        String tag = (String) MapUtil.getOrDefault(param, "tag", null);
        // timeAfter defaults to 0 and is passed with the possibly null tag to
        // LocationDatabase.read, which decides which stored entries come back.
        long timeAfter = Util.getLong(MapUtil.getOrDefault(param, "timeAfter", 0));
        List<ILocationClient.LLocation> locations = LocationDatabase.read(tag, timeAfter);
        List<Map<String, Object>> result = new ArrayList<>();
        // Stored entries use the same map shape as live updates, but locFrom is not added here.
        for (ILocationClient.LLocation location : locations) {
            Map<String, Object> lMap = getCallbackResult(location);
            result.add(lMap);
        }
        context.success(result);
    }

    @NativeMethod
    public void cancelLocation(Map<String, Object> param, ICallbackContext context) throws Throwable {
        cancelLocation();
        context.success();
    }

    /**
     * Shared teardown for both the streaming client and the one-shot background request, used by
     * the channel method and by destroy.
     */
    protected void cancelLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        Intent intent = new Intent(UtilsSdk.application, LocationTimerService.class);
        UtilsSdk.application.stopService(intent);
        // Clearing the handlers means pending one-shot requests get no answer from later updates;
        // a pending timeout timer can still answer them, because it invokes its handler directly.
        locationHandlers.clear();
        // Nothing more to release when no one-shot background request is running.
        if (backgroundLocation == null) return;
        backgroundLocation.stop();
        backgroundLocation = null;
    }

    private void gsmCellLocation(ICallbackContext context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        CellLocation cellLocation = mTelephonyManager.getCellLocation();
        // This stays null when the cell location is not GSM, such as CDMA; the CDMA case is read
        // again further down.
        GsmCellLocation gsmCellLocation = cellLocation instanceof GsmCellLocation ? (GsmCellLocation) cellLocation : null;
        if (cellLocation == null) {
            context.error();
            return;
        }
        String operator = mTelephonyManager.getNetworkOperator();
        Map<String, Object> map = new HashMap();
        // The operator string is MCC (three digits) followed by MNC, so "31026" gives mcc 310 and
        // mnc 26. Strings of three characters or fewer add neither key.
        if (!TextUtils.isEmpty(operator) && operator.length() > 3) {
            map.put("mcc", Integer.parseInt(operator.substring(0, 3)));
            map.put("mnc", Integer.parseInt(operator.substring(3)));
        }
        if (gsmCellLocation != null) {
            map.put("cid", gsmCellLocation.getCid());
            map.put("lac", gsmCellLocation.getLac());
        }
        int networkType = mTelephonyManager.getNetworkType();
        if (networkType == TelephonyManager.NETWORK_TYPE_CDMA
                || networkType == TelephonyManager.NETWORK_TYPE_1xRTT
                || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0
                || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A
                || networkType == TelephonyManager.NETWORK_TYPE_EVDO_B
                || networkType == TelephonyManager.NETWORK_TYPE_LTE
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                @SuppressLint("MissingPermission") CdmaCellLocation cdmaCellLocation = cellLocation instanceof CdmaCellLocation ? (CdmaCellLocation) cellLocation : null;
                if (cdmaCellLocation != null) {
                    Map<String, Object> cdmaMap = new HashMap();
                    // The platform reports CDMA base-station coordinates in quarter arc-seconds,
                    // so dividing by 14400 (4 × 3600) gives degrees. Integer division drops the
                    // fraction, for example 1450000 / 14400 = 100.
                    cdmaMap.put("baseStationLatitude", cdmaCellLocation.getBaseStationLatitude() / 14400);
                    cdmaMap.put("baseStationLongitude", cdmaCellLocation.getBaseStationLongitude() / 14400);
                    cdmaMap.put("baseStationId", cdmaCellLocation.getBaseStationId());
                    cdmaMap.put("networkId", cdmaCellLocation.getNetworkId());
                    cdmaMap.put("systemId", cdmaCellLocation.getSystemId());
                    map.put("cdma", cdmaMap);
                }
            }
        } else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS
                || networkType == TelephonyManager.NETWORK_TYPE_EDGE
                || networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                || networkType == TelephonyManager.NETWORK_TYPE_UMTS
                || networkType == TelephonyManager.NETWORK_TYPE_LTE
        ) {
            @SuppressLint("MissingPermission") GsmCellLocation location = (GsmCellLocation) mTelephonyManager.getCellLocation();
            if (location != null) {
                Map<String, Object> gsm = new HashMap<>();
                gsm.put("cid", location.getCid());
                gsm.put("lac", location.getLac());
                gsm.put("psc", location.getPsc());
                map.put("gsm", gsm);
            }
        } else if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            //未知
            context.error();
            // An unknown network type answers with an error and discards the partial map. Types
            // matched by neither branch still succeed with the basic keys.
            return;
        }
        context.success(map);
    }

    /**
     * Only GPS and network providers are used; the passive provider and any others are ignored
     * both when choosing the best fix and when collecting other fixes.
     */
    protected static List<String> PROVIDER_ARRAY = Arrays.asList(
            LocationManager.GPS_PROVIDER
            , LocationManager.NETWORK_PROVIDER
    );
    protected ILocationClient locationClient;
    protected LocationManager locationManager;
    protected BackgroundLocation backgroundLocation;
    /**
     * Handlers remove themselves while the listener iterates this list. Copy-on-write iteration
     * works on a snapshot, so that removal does not throw ConcurrentModificationException.
     */
    protected List<Method.Action1<String>> locationHandlers = new CopyOnWriteArrayList<>();

    {
        // Instance initializer: every plugin instance fetches the system LocationManager when it
        // is created.
        locationManager = (LocationManager) UtilsSdk.application.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * At most one BackgroundLocation runs at a time. A call while one is active returns early and
     * ignores its new interval and keep-alive flag, but its handler, already added by the caller,
     * is still notified by the running request.
     */
    protected void startRequestLocation(Boolean needBackGroundLocation, int timeDuration) {
        if (backgroundLocation != null) return;
        backgroundLocation = new BackgroundLocation();
        backgroundLocation.setTimeDuration(timeDuration);
        backgroundLocation.setKeepAlive(needBackGroundLocation);
        backgroundLocation.setListener(new BackgroundLocation.Listener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each registered handler is called with the label "onLocationChanged", which ends
                // up as debugLabel in the reply. A handler that throws is logged and does not stop
                // the rest.
                for (Method.Action1<String> locationHandler : locationHandlers) {
                    try {
                        locationHandler.invoke("onLocationChanged");
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                // In one-shot mode the first update ends the request. In keep-alive mode the
                // request keeps running for later handlers until cancelLocation.
                if (!needBackGroundLocation && backgroundLocation != null) {
                    locationHandlers.clear();
                    backgroundLocation.stop();
                    backgroundLocation = null;
                }
            }
        });
        backgroundLocation.startRequestLocation();
    }

    private void nativeLocation(Map<String, Object> param, Boolean needBackGroundLocation, ICallbackContext context) throws Throwable {
        // With no timeout, no timer is scheduled and the reply depends entirely on a location
        // update arriving. The interval defaults to 2000 ms here.
        Integer timeout = Util.getMapValue(param, "timeout", null);
        int timeDuration = Util.getMapValue(param, "timeDuration", 2000).intValue();
        // LocationManager.isLocationEnabled exists only from API 28 (P), so older devices skip
        // this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!locationManager.isLocationEnabled()) {
                context.error(getContext().getResources().getString(R.string.check_location_server_open));
                return;
            }
        }
        // The handler answers at most once, whichever comes first: an update or the timeout. For
        // example, with timeout 3000 and an update at 1200 ms, the caller gets success labelled
        // "onLocationChanged", and the timer at 3000 ms finds isHandled set and returns.
        Method.Action1<String> locationHandler = new Method.Action1<String>() {
            boolean isHandled = false;

            @Override
            public void invoke(String action) throws Throwable {
                // Removing itself before the guard ensures a handler fired by the timeout does not
                // linger in the shared list.
                locationHandlers.remove(this);
                if (isHandled) return;
                isHandled = true;
                try {
                    // The reply is built from providers' cached last-known fixes, not from the
                    // Location passed to the listener.
                    Object result = getCallbackResult(action);
                    context.success(result);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    context.error("错误：" + ExceptionUtil.getStackMessage(throwable));
                }
            }
        };
        locationHandlers.add(locationHandler);
        startRequestLocation(needBackGroundLocation, timeDuration);
        if (timeout != null) {
            // Observable.timer emits once on RxJava's computation scheduler by default, so the
            // timeout reply arrives off the main thread.
            Observable.timer(timeout, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    try {
                        locationHandler.invoke("onTimeout");
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        context.error("错误：" + ExceptionUtil.getStackMessage(throwable));
                    }
                }
            });
        }
    }

    /**
     * Picks the provider with the newest cached fix as the main result, then gathers cached fixes
     * from the remaining providers in PROVIDER_ARRAY. Either lookup failing throws, which the
     * handler turns into an error reply.
     */
    protected Object getCallbackResult(String no) throws Exception {
        String locationProvider = getBestLocationProvider(locationManager);
        if (TextUtils.isEmpty(locationProvider)) {
            throw new Exception("getBestLocationProvider fail!");
        }
        Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
        if (lastKnownLocation == null) {
            throw new Exception("getLastKnownLocation fail!");
        }
        List<Location> otherLocations = new ArrayList<>();
        for (String provider : PROVIDER_ARRAY) {
            // Skips the provider already used for the main fix so it is not repeated in
            // otherResult.
            if (provider.equals(lastKnownLocation.getProvider())) continue;
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) continue;//无缓存

            otherLocations.add(l);
        }
        return getCallbackResult(lastKnownLocation, otherLocations, no);
    }

    /**
     * Builds the one-shot reply. no becomes debugLabel, recording whether an update or the timeout
     * produced it.
     */
    protected Object getCallbackResult(Location location, List<Location> otherLocations, String no) {
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        Map<String, Object> result = new HashMap<>();
        result.put("longitude", longitude);
        result.put("latitude", latitude);
        result.put("locFrom", "native");
        result.put("locType", location.getProvider());
        result.put("time", location.getTime());
        result.put("debugLabel", no);
        // A null list omits otherResult entirely, while an empty list yields an empty array.
        if (otherLocations != null) {
            List<Map<String, Object>> otherResult = new ArrayList<>();
            for (Location otherLocation : otherLocations) {
                double lon = otherLocation.getLongitude();
                double lat = otherLocation.getLatitude();
                Map<String, Object> tmp = new HashMap<>();
                tmp.put("longitude", lon);
                tmp.put("latitude", lat);
                tmp.put("locType", otherLocation.getProvider());
                tmp.put("time", otherLocation.getTime());
                otherResult.add(tmp);
            }
            result.put("otherResult", otherResult);
        }
        // Each reply is logged as JSON at error level.
        Log.e("LocationPlugin", JSONObject.toJSONString(result));
        return result;
    }

    /**
     * Shared by streaming updates and stored entries. locFrom is left for callers to add.
     */
    protected Map<String, Object> getCallbackResult(ILocationClient.LLocation location) {
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        Map<String, Object> result = new HashMap<>();
        result.put("longitude", longitude);
        result.put("latitude", latitude);
        result.put("locType", location.getProvider());
        result.put("time", location.getTime());
        result.put("address", location.getAddress());
        Log.d("LocationPlugin", JSONObject.toJSONString(result));
        return result;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Destroying the plugin also stops the client, the timer service and any background
        // request.
        cancelLocation();
    }


    /**
     * Chooses the provider whose cached fix has the latest time. With gps at 1000 and network at
     * 2000 the result is network. Ties keep the provider seen first, because only a strictly newer
     * time replaces the current best. Returns null when no provider has a cached fix.
     */
    private String getBestLocationProvider(LocationManager locationManager) {
        String bestProvider = null;
        Location bestLocation = null;

        // 获取所有的Provider
        List<String> providers = locationManager.getAllProviders();
        if (providers != null && providers.size() > 0) {
            for (String provider : providers) {
                if (provider == null) continue;
                if (!PROVIDER_ARRAY.contains(provider)) {//不使用passive定位
                    continue;
                }
                // 获得指定的Provider上次定位的数据 若不可用 返回null
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    if (bestLocation != null && location.getTime() <= bestLocation.getTime())
                        continue;
                    bestProvider = provider;
                    bestLocation = location;
                }
            }
        }
        return bestProvider;
    }
}
