/*
 * Embeds an AMap map in a native view and exposes NativeMethod entry points for adding and
 * clearing markers, drawing polylines, a one-shot location fix, driving route planning and keyword
 * POI search. Each entry point casts its argument to a Map<String, Object>, reads fields or
 * converts them through JSON into an entity, then calls the map or an AMap service and answers
 * through the ICallbackContext. Errors thrown while a call is being set up are caught and sent to
 * error with the exception message. aMap is obtained in createView, so that must run before any
 * method that draws on the map. aMapMarkers is shared by addMarker, putStartAndEndMarker and
 * clearMarker; location, route and POI results arrive later through listeners that reply on the
 * same callback.
 */
package com.quaviro.nativeplugin.view;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.quaviro.json.JsonParse;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.entity.DriveRouteQueryEntity;
import com.quaviro.nativeplugin.entity.LatLonPointEntity;
import com.quaviro.nativeplugin.entity.LocationEntity;
import com.quaviro.nativeplugin.entity.PoiItemEntity;
import com.quaviro.nativeplugin.entity.PolylineEntity;
import com.quaviro.nativeplugin.utils.DrivingRouteOverlay;
import com.quaviro.plugin.amap.R;
import com.quaviro.utils.permissions.PermissionDetector;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapNativeView extends NativeViewAbstract implements AMap.InfoWindowAdapter {
    /**
     * Log tag for the Log.e traces written in the location, route and POI result callbacks.
     */
    private static String TAG = "AMapNativeView";
    public AMapNativeView(INativeViewChannel nativePluginChannel) {
        super(nativePluginChannel);
    }

    /**
     * Map controller taken from mapView in createView; it stays null until then, so addMarker,
     * addPolyline and driveRouteQuery need createView to have run first.
     */
    AMap aMap;

    MapView mapView;

    /**
     * Markers keyed by their own hashCode; addMarker and putStartAndEndMarker fill it, and
     * clearMarker scans its values by position and removes the matched keys.
     */
    Map<Integer, Marker> aMapMarkers = new HashMap<>();

    @Override
    public View createView() {

        // Privacy-compliance flags for the AMap SDK, set here before any RouteSearch or PoiSearch
        // is built in this class.
        ServiceSettings.updatePrivacyShow(nativePluginChannel.getContext(), true,true);

        ServiceSettings.updatePrivacyAgree(nativePluginChannel.getContext(), true);
        mapView = new MapView(nativePluginChannel.getContext());
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // An empty Bundle means no saved map state is restored; MapView needs onCreate before it
        // can draw.
        mapView.onCreate(new Bundle());
        LinearLayout linearLayout = new LinearLayout(nativePluginChannel.getContext());
        // The wrapper fills its parent, and the MapView placed inside it is the view handed back
        // to the channel.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(mapView);
        linearLayout.setLayoutParams(lp);
        return linearLayout;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(nativePluginChannel.getContext()).inflate(R.layout.custom_info_window, null);
        render(marker, view);
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
    /**
     * Copies the marker's title and snippet into the R.id.title and R.id.snippet TextViews; the
     * passed view must contain both ids, or findViewById returns null and setText throws.
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = view.findViewById(R.id.title);
        titleUi.setText(title);
        String snippet = marker.getSnippet();
        TextView titleSnp = view.findViewById(R.id.snippet);
        titleSnp.setText(snippet);
    }

    /**
     * 添加标记
     *
     * @param o
     * @param callbackContext
     */
    @NativeMethod
    public void addMarker(Object o, ICallbackContext callbackContext) {
        try {
            // latitude and longitude must be present as Double values: a missing key fails on
            // unboxing and an Integer fails the cast, and both reach the catch below.
            Map<String, Object> map = (Map<String, Object>) o;
            double latitude = (double) map.get("latitude");
            double longitude = (double) map.get("longitude");
            // Optional keys default to an empty string; an empty title, snippet or iconPath is
            // then skipped by the TextUtils.isEmpty checks below.
            String iconPath = map.containsKey("iconPath")?(String) map.get("iconPath"):"";
            String title = map.containsKey("title")?(String) map.get("title"):"";
            String snippet = map.containsKey("snippet")?(String) map.get("snippet"):"";
            Boolean isInfoWindowShown = map.containsKey("isInfoWindowShown")?(Boolean) map.get("isInfoWindowShown"):true;
            LatLng latLng = new LatLng(latitude, longitude);
            //在地图上添加marker
            final MarkerOptions options = new MarkerOptions();
            // With an empty title or snippet the options field is left unset rather than set to
            // "".
            if(!TextUtils.isEmpty(title)){
                options.title(title);
            }

            if(!TextUtils.isEmpty(snippet)){
                options.snippet(snippet);
            }

            options.position(latLng);
            // A custom icon is decoded only inside the permission success callback, so the icon is
            // applied to options only when that callback runs.
            if(!TextUtils.isEmpty(iconPath)){
                final String iconPathCopy = iconPath;
                //检测申请权限,成功的情况下，设置标记图标
                PermissionDetector permissionDetector = new PermissionDetector(nativePluginChannel.getContext()).setSuccessCallback(() -> {
                    //读取图片并展示
                    File file = new File(iconPathCopy);
                    if(file.exists()){
                        // decodeFile returns null for content it cannot decode, which triggers the
                        // byte-array fallback.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if(null==bitmap){
                            // Fallback buffer is the file length plus one, for example 1025 bytes
                            // for a 1024-byte file; one read call fills as many bytes as it
                            // returns, and decodeByteArray is given the whole buffer.
                            byte[] bufByte = new byte[(int) file.length()+1];
                            try (FileInputStream inputStream = new FileInputStream(file.getAbsolutePath())) {
                                inputStream.read(bufByte);
                            }
                            bitmap = BitmapFactory.decodeByteArray(bufByte,0,bufByte.length);
                        }

                        // If both decodes return null, no icon is taken from this file.
                        if(null!=bitmap){
                            options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        }
                    }
                });
                // Asks for both storage permissions; the success callback above does the file
                // read.
                permissionDetector.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }else{
                // Without an iconPath the bundled amap_through drawable is used as the icon.
                options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(nativePluginChannel.getContext().getResources(), R.drawable.amap_through)));
            }

            //标记平贴在地图上
            options.setFlat(true);
            // The marker is recorded under its hashCode so clearMarker can later find and destroy
            // it by position.
            final Marker marker = aMap.addMarker(options);
            aMapMarkers.put(marker.hashCode(), marker);
            // Success is reported as soon as the marker is added to the map.
            callbackContext.success(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Bad casts, missing coordinates and unreadable files all end here with the exception
            // message.
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * 清除标记
     *
     * @param o
     * @param callbackContext
     */
    @NativeMethod
    public void clearMarker(Object o, ICallbackContext callbackContext) {
        try {
            // Same Double requirement as addMarker: both coordinates must be present as Double
            // values.
            Map<String, Object> map = (Map<String, Object>) o;
            double latitude = (double) map.get("latitude");
            double longitude = (double) map.get("longitude");
            // Matching keys are collected first and removed after the loop, because removing from
            // the map while iterating its keySet would throw ConcurrentModificationException.
            List<Integer> list = new ArrayList<>();
            for (Integer key : aMapMarkers.keySet()) {
                Marker marker = aMapMarkers.get(key);
                // doubleToLongBits compares exact bit patterns, so 39.9 matches only the identical
                // double, NaN equals NaN, and 0.0 does not match -0.0.
                if (Double.doubleToLongBits(marker.getPosition().latitude) == Double.doubleToLongBits(latitude)
                        && Double.doubleToLongBits(marker.getPosition().longitude) == Double.doubleToLongBits(longitude)) {
                    // Every tracked marker at that exact position is destroyed, so duplicates
                    // placed at one point are all cleared together.
                    marker.destroy();
                    list.add(key);
                }
            }
            // An empty match list means no tracked marker was at that position, and the caller
            // gets an error instead of success.
            if (list.size() > 0) {
                for (Integer key : list) {
                    aMapMarkers.remove(key);
                }
                callbackContext.success(true);
            } else {
                callbackContext.error("标记不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * 绘制线
     *
     * @param o
     * @param callbackContext
     */
    @NativeMethod
    public void addPolyline(Object o, ICallbackContext callbackContext) {
        try {
            Map<String, Object> map = (Map<String, Object>) o;
            // The map is first normalised by JsonParse.processMap, then parsed by fastjson into a
            // PolylineEntity; a null point list makes the loop below throw, which is reported as
            // an error.
            PolylineEntity polyLineEntity = JSON.parseObject(JsonParse.processMap(map).toString(), PolylineEntity.class);
            List<LatLng> aLatLngs = new ArrayList<>();
            for (LatLonPointEntity latLon : polyLineEntity.getLatLngs()) {
                aLatLngs.add(new LatLng(latLon.getLatitude(), latLon.getLongitude()));
            }
            // The polyline is not recorded in aMapMarkers, so clearMarker cannot remove it; only
            // aMap.clear in the route callback does.
            aMap.addPolyline(new PolylineOptions()
                    .addAll(aLatLngs)
                    .width(polyLineEntity.getWidth())
                    .color(Color.parseColor(polyLineEntity.getColor())));
            callbackContext.success(true);
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * 获取当前位置
     *
     * @param o
     * @param callbackContext
     */
    @NativeMethod
    public void getLocation(Object o, ICallbackContext callbackContext) {
        try {
            // A new client is built for every call; the argument o is not read.
            AMapLocationClient mlocationClient = new AMapLocationClient(nativePluginChannel.getContext());
            mlocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A non-zero error code is sent to the caller together with the SDK's error
                    // text, and no entity is built.
                    if (aMapLocation.getErrorCode() != 0) {
                        callbackContext.error("错误码：" + aMapLocation.getErrorCode() + " " + aMapLocation.getErrorInfo());
                        return;
                    }
                    LocationEntity location = new LocationEntity();
                    location.setCountry(aMapLocation.getCountry());
                    location.setCity(aMapLocation.getCity());
                    location.setDistrict(aMapLocation.getDistrict());
                    location.setStreet(aMapLocation.getStreet());
                    location.setStreetNum(aMapLocation.getStreetNum());
                    location.setDescription(aMapLocation.getDescription());
                    location.setAddress(aMapLocation.getAddress());
                    location.setPoiName(aMapLocation.getPoiName());
                    location.setAoiName(aMapLocation.getAoiName());
                    location.setLatitude(aMapLocation.getLatitude());
                    location.setLongitude(aMapLocation.getLongitude());
                    Log.e(TAG, "onLocationChanged: " + JSON.toJSON(location).toString());
                    // The caller gets the LocationEntity as a JSON string; the same JSON is logged
                    // just above.
                    callbackContext.success(JSON.toJSON(location).toString());
                }
            });
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(true);
            //单次定位时优先返回最新的定位结果
            mLocationOption.setOnceLocationLatest(true);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //检测申请权限,成功的情况下，启动定位
            PermissionDetector permissionDetector = new PermissionDetector(nativePluginChannel.getContext()).setSuccessCallback(() -> {
                    //启动定位
                    mlocationClient.startLocation();
            });
            // startLocation runs only from the success callback, after all three permissions are
            // granted.
            permissionDetector.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE);
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }

    }

    /**
     * 路径规划
     * @param o
     * @param callbackContext
     */
    @NativeMethod
    public void driveRouteQuery(Object o, ICallbackContext callbackContext){
        try {
            Map<String, Object> map = (Map<String, Object>) o;
            // Start and end points are required: if either is missing, the FromAndTo construction
            // below throws and is reported as an error.
            DriveRouteQueryEntity driveRouteQuery = JSON.parseObject(JsonParse.processMap(map).toString(), DriveRouteQueryEntity.class);

            RouteSearch routeSearch = new RouteSearch(nativePluginChannel.getContext());
            List<LatLonPoint> passedByPoints = new ArrayList();
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(driveRouteQuery.getStartPoint().getLatitude(), driveRouteQuery.getStartPoint().getLongitude()),
                    new LatLonPoint(driveRouteQuery.getEndPoint().getLatitude(), driveRouteQuery.getEndPoint().getLongitude()));
            // Waypoints are optional; a null or empty list leaves passedByPoints empty.
            if(driveRouteQuery.getPassedByPoints()!=null&&driveRouteQuery.getPassedByPoints().size()>0){
                for (LatLonPointEntity latLonPointEntity : driveRouteQuery.getPassedByPoints()) {
                    passedByPoints.add(new LatLonPoint(latLonPointEntity.getLatitude(), latLonPointEntity.getLongitude()));
                }
            }
            RouteSearch.OnRouteSearchListener onRouteSearchListener = new RouteSearch.OnRouteSearchListener() {
                // Only drive queries are issued here, so the bus, ride and walk callbacks do
                // nothing.
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                    // Clears every overlay on the map, including markers and polylines added
                    // earlier, before any result is drawn.
                    aMap.clear();// 清理地图上的所有覆盖物
                    if (i == AMapException.CODE_AMAP_SUCCESS) {
                        if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                            if (driveRouteResult.getPaths().size() > 0) {
                                // Only the first returned path is used.
                                final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                                if (drivePath == null) {
                                    return;
                                }
                                Map<String,Object> map = new HashMap<>();
                                // distance and duration are collected only for the log line; the
                                // caller receives the whole DrivePath as JSON.
                                map.put("distance",drivePath.getDistance());
                                map.put("duration",Float.parseFloat(""+drivePath.getDuration()));
                                Log.e(TAG, "onDriveRouteSearched: 路线规划结果" + JSON.toJSON(map).toString());

                                callbackContext.success(JSON.toJSON(drivePath).toString());

                                // With isPolyLine false the result is returned to the caller but
                                // nothing is drawn.
                                if (!driveRouteQuery.isPolyLine()) {
                                    return;
                                }
                                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                        nativePluginChannel.getContext(), aMap, drivePath,
                                        driveRouteResult.getStartPos(),
                                        driveRouteResult.getTargetPos(), passedByPoints);
                                drivingRouteOverlay.setNodeIconVisibility(true);//设置节点marker是否显示
                                drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                                // Removing before adding keeps this overlay's items from being
                                // drawn twice.
                                drivingRouteOverlay.removeFromMap();
                                drivingRouteOverlay.addToMap();
                                // Zooms the camera so the drawn route fits on screen.
                                drivingRouteOverlay.zoomToSpan();

                                // Records the overlay's start and end markers so clearMarker can
                                // find them by position.
                                putStartAndEndMarker(driveRouteQuery, drivingRouteOverlay);
                                // Returning here keeps the generic error below from being sent
                                // after success.
                                return;
                            } else if (driveRouteResult != null && driveRouteResult.getPaths() == null) {
                                callbackContext.error();
                            }

                        } else {
                            callbackContext.error();
                        }
                    }
                    // Reached when no branch above returned, for example on a non-success code or
                    // on a success code with an empty path list; the caller gets the raw code.
                    callbackContext.error("错误码："+i);
                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                }
            };
            routeSearch.setRouteSearchListener(onRouteSearchListener);
            // The null and "" arguments leave out avoid-areas and avoid-roads, so only the start,
            // end, mode and waypoints shape the route.
            RouteSearch.DriveRouteQuery driveRouteQueryA = new RouteSearch.DriveRouteQuery(fromAndTo,driveRouteQuery.getDrivingMode(), passedByPoints,null,"");
            // "all" asks the service for the detailed result rather than the basic one.
            driveRouteQueryA.setExtensions("all");
            // Runs asynchronously; the result comes back through onDriveRouteSearched above.
            routeSearch.calculateDriveRouteAsyn(driveRouteQueryA);
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }

    }

    /**
     * 记录路线的起点和终点标记
     * @param driveRouteQuery
     * @param drivingRouteOverlay
     */
    void putStartAndEndMarker(DriveRouteQueryEntity driveRouteQuery, DrivingRouteOverlay drivingRouteOverlay){
        // Either marker may be null if the overlay did not create it, so each one is recorded only
        // when present.
        Marker startMarker = drivingRouteOverlay.getStarMarker();
        Marker endMarker = drivingRouteOverlay.getEndMarker();
        if (null != startMarker) {
            aMapMarkers.put(startMarker.hashCode(), startMarker);
        }

        if (null != endMarker) {
            aMapMarkers.put(endMarker.hashCode(), endMarker);
        }
    }

    /**
     * poi搜索
     * @param o
     * @param callback
     */
    @NativeMethod
    public void searchPOIAsyn(Object o, ICallbackContext callback){
        final ICallbackContext callbackContext = callback;
        try {
            Map<String, Object> map = (Map<String, Object>) o;
            // keyWord is required; when it is null or empty the method sends an error and returns
            // before any search.
            String searchKeyWord = (String)map.get("keyWord");
            // getOrDefault substitutes the default only when the key is absent; a present null
            // cityCode is turned into "" two lines down.
            String cityCode = (String)map.getOrDefault("cityCode","");
            // The casts need Integer values, so a Long throws and is reported as an error. For
            // example, {"keyWord":"cafe"} gives page size 20, page 1 and city "".
            int poiitem = (int)map.getOrDefault("poiitem",20);
            int currentPage = (int)map.getOrDefault("currentPage",1);
            if(TextUtils.isEmpty(searchKeyWord)){
                callback.error("请先输入关键字");
                return;
            }
            cityCode = TextUtils.isEmpty(cityCode)?"":cityCode;
            // The empty second argument leaves the POI type unset, so matching relies on the
            // keyword and the city.
            PoiSearch.Query query = new PoiSearch.Query(searchKeyWord, "",cityCode);
            //设置每页最多返回多少条poiitem
            query.setPageSize(poiitem);
            //设置查询页码
            query.setPageNum(currentPage);
            PoiSearch poiSearch = new PoiSearch(nativePluginChannel.getContext(), query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    if (i == AMapException.CODE_AMAP_SUCCESS) {
                        Log.e(TAG, "onPoiSearched: "+JSON.toJSON(poiResult).toString());
                        // Each PoiItem is reduced to its coordinates, title, snippet and district
                        // before being returned.
                        ArrayList<PoiItem> pois = poiResult.getPois();
                        List<PoiItemEntity> poiItemEntities = new ArrayList<>();
                        for (PoiItem pois1 : pois) {
                            PoiItemEntity poiItemEntity = new PoiItemEntity();
                            poiItemEntity.setLat(pois1.getLatLonPoint().getLatitude());
                            poiItemEntity.setLng(pois1.getLatLonPoint().getLongitude());
                            poiItemEntity.setName(pois1.getTitle());
                            poiItemEntity.setAddress(pois1.getSnippet());
                            // District is the province, city and area names joined with no
                            // separator.
                            poiItemEntity.setDistrict(pois1.getProvinceName()+pois1.getCityName()+pois1.getAdName());
                            poiItemEntities.add(poiItemEntity);
                        }
                        // 返回所有搜索到的点
                        callbackContext.success(JSON.toJSON(poiItemEntities).toString());

                    } else {
                        // Any non-success code is sent back as an error carrying that code.
                        callbackContext.error("错误码" +i);
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });// 设置数据返回的监听器
            // Runs asynchronously; results arrive in onPoiSearched above.
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }
}
