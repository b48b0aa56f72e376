/*
 * Draws an AMap driving route and removes it again. The constructor stores the route, endpoints
 * and optional through points; addToMap builds one polyline from the start, each step's points and
 * the end, colored per traffic segment when colorful mode is on, and adds markers for step starts,
 * start, end and through points. Every marker and polyline added is kept so removeFromMap can take
 * them off; zoomToSpan fits the camera to the route.
 */
package com.quaviro.nativeplugin.utils;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.quaviro.plugin.amap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：起终点、途经点、路段节点标记与路线（可按路况着色）
 */
public class DrivingRouteOverlay {
    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final List<LatLonPoint> throughPoints;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private Marker starMarker;
    private Marker endMarker;
    /**
     * Both flags default to true and are read only by addToMap, so set them before calling it.
     */
    private boolean nodeIconVisible = true;
    private boolean isColorfulline = true;

    /**
     * The context argument is not used; start and end are converted to LatLng once here.
     */
    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.throughPoints = throughPoints;
    }

    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void setIsColorfulline(boolean isColorfulline) {
        this.isColorfulline = isColorfulline;
    }

    public Marker getStarMarker() {
        return starMarker;
    }

    public Marker getEndMarker() {
        return endMarker;
    }

    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // points opens with the start; its matching color is inserted at index 0 after the loop.
        points.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            // Step markers sit centered on the first point of each non-empty step, titled with its
            // instruction.
            if (nodeIconVisible && !step.getPolyline().isEmpty()) {
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(step.getPolyline().get(0)))
                        .title(step.getInstruction()).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_car))));
            }
            // When traffic segments exist their points replace the step's own polyline, so each
            // point carries its segment's color; otherwise the step points get the default color.
            if (isColorfulline && step.getTMCs() != null && !step.getTMCs().isEmpty()) {
                for (TMC tmc : step.getTMCs()) {
                    for (LatLonPoint point : tmc.getPolyline()) {
                        points.add(toLatLng(point));
                        colors.add(statusColor(tmc.getStatus()));
                    }
                }
            } else {
                for (LatLonPoint point : step.getPolyline()) {
                    points.add(toLatLng(point));
                    colors.add(statusColor(null));
                }
            }
        }
        points.add(endPoint);
        // The start and end colors go in at the front and back, keeping colors as long as points:
        // one step of 3 points gives 5 points and 5 colors.
        colors.add(0, statusColor(null));
        colors.add(statusColor(null));
        PolylineOptions options = new PolylineOptions().addAll(points).width(18);
        if (isColorfulline) {
            // colorValues gives each point its own color, so traffic segments appear in their
            // status colors.
            options.colorValues(colors);
        } else {
            options.color(statusColor(null));
        }
        polylines.add(aMap.addPolyline(options));
        starMarker = aMap.addMarker(new MarkerOptions().position(startPoint).title("起点").icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)));
        endMarker = aMap.addMarker(new MarkerOptions().position(endPoint).title("终点").icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end)));
        // Start and end markers are also tracked in markers so removeFromMap clears them too.
        markers.add(starMarker);
        markers.add(endMarker);
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(point)).title("途经点")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_through))));
            }
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        // Clearing after removal makes a second call do nothing and lets addToMap draw again.
        markers.clear();
        polylines.clear();
    }

    /**
     * 地图缩放到整条路线
     */
    public void zoomToSpan() {
        // Covers both endpoints and the step polylines, not the through points, with 100 pixels of
        // padding.
        LatLngBounds.Builder builder = LatLngBounds.builder().include(startPoint).include(endPoint);
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                builder.include(toLatLng(point));
            }
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    /**
     * Maps traffic status text to a color: 畅通 green, 缓行 yellow, 拥堵 red, 严重拥堵 #990033; null or any
     * other text gets #537edc, which is also the plain route color.
     */
    protected int statusColor(String status) {
        if ("畅通".equals(status)) return Color.GREEN;
        if ("缓行".equals(status)) return Color.YELLOW;
        if ("拥堵".equals(status)) return Color.RED;
        if ("严重拥堵".equals(status)) return Color.parseColor("#990033");
        return Color.parseColor("#537edc");
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
