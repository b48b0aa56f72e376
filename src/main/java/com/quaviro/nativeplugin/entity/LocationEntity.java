/*
 * Plain bean for one location result: address parts, free-text description and address, poiName
 * and aoiName, and latitude and longitude.
 */
package com.quaviro.nativeplugin.entity;

/**
 * 定位结果
 */
public class LocationEntity {
    /**
     * All string fields start as null; nothing here derives one from another, so address need not
     * agree with the parts.
     */
    private String country;
    private String city;
    private String district;
    private String street;
    private String streetNum;
    private String description;
    private String address;
    private String poiName;
    private String aoiName;
    /**
     * Primitive doubles default to 0.0, so an unset coordinate reads as 0 rather than null, and
     * callers cannot tell unset from a real zero.
     */
    private double latitude;
    private double longitude;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * No range check: any double is stored, including values outside -90 to 90.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
