/*
 * Plain bean describing a polyline: its point list, width and color.
 */
package com.quaviro.nativeplugin.entity;

import java.util.List;

/**
 * 折线：点列、线宽、颜色（#RRGGBB）
 */
public class PolylineEntity {
    private List<LatLonPointEntity> latLngs;
    /**
     * Width defaults to 0 and color to null; the color string is stored as given, never parsed
     * here.
     */
    private float width;
    private String color;

    public List<LatLonPointEntity> getLatLngs() {
        return latLngs;
    }

    public void setLatLngs(List<LatLonPointEntity> latLngs) {
        this.latLngs = latLngs;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
