// Stand-in for the AMap location SDK: one position reported by the device, with its address
// fields. Error code 0 is a fix; any other code carries a reason in getErrorInfo().
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** Location type of a satellite fix. */
    static final int LOCATION_TYPE_GPS = 1;

    private int errorCode;
    private String errorInfo = "";
    private int locationType;
    private String country = "", province = "", city = "", district = "", street = "",
            streetNum = "", cityCode = "", adCode = "", aoiName = "", address = "",
            buildingId = "", floor = "";

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    AMapLocation(double lat, double lng) {
        super("gps");
        setLatitude(lat);
        setLongitude(lng);
        setAccuracy(10f);
        setTime(System.currentTimeMillis());
        locationType = LOCATION_TYPE_GPS;
    }

    void setAddress(String province, String city, String district, String address, String aoiName) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.aoiName = aoiName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getAddress() {
        return address;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloor() {
        return floor;
    }
}
