/*
 * Holds one location result: coordinates as text rather than numbers, a description, and the
 * province, city and district names; any arithmetic needs longitude and latitude parsed first.
 */
package com.zenrenix.donkey.model.map;

/**
 * [功能]：定位信息，未定位时各项为空串
 */
public class LocationInfo {
    /**
     * Every field starts at "", so a missing fix shows as an empty longitude without any null
     * checks.
     */
    private String longitude = "";
    private String latitude = "";
    private String desc = "";
    private String province = "";
    private String city = "";
    private String district = "";

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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
}
