/*
 * Plain bean holding a driving route query: start and end points, optional waypoints, an int
 * driving mode and the polyLine flag.
 */
package com.quaviro.nativeplugin.entity;

import java.util.List;

/**
 * 驾车路径规划参数；polyLine 为是否在地图上绘制路线
 */
public class DriveRouteQueryEntity {
    private LatLonPointEntity startPoint;
    private LatLonPointEntity endPoint;
    /**
     * Null until set; there is no empty-list default.
     */
    private List<LatLonPointEntity> passedByPoints;
    /**
     * Raw int stored unchecked; it defaults to 0, and polyLine defaults to false.
     */
    private int drivingMode;
    private boolean polyLine;

    public LatLonPointEntity getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(LatLonPointEntity startPoint) {
        this.startPoint = startPoint;
    }

    public LatLonPointEntity getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(LatLonPointEntity endPoint) {
        this.endPoint = endPoint;
    }

    public List<LatLonPointEntity> getPassedByPoints() {
        return passedByPoints;
    }

    public void setPassedByPoints(List<LatLonPointEntity> passedByPoints) {
        this.passedByPoints = passedByPoints;
    }

    public int getDrivingMode() {
        return drivingMode;
    }

    public void setDrivingMode(int drivingMode) {
        this.drivingMode = drivingMode;
    }

    public boolean isPolyLine() {
        return polyLine;
    }

    public void setPolyLine(boolean polyLine) {
        this.polyLine = polyLine;
    }
}
