/*
 * Plain bean for one search hit: coordinates, name, address and district.
 */
package com.quaviro.nativeplugin.entity;

/**
 * POI 搜索结果
 */
public class PoiItemEntity {
    /**
     * lat and lng default to 0.0 when never set and are stored without range checks; the strings
     * default to null.
     */
    private double lat;
    private double lng;
    private String name;
    private String address;
    private String district;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
