package com.tortemex.news2.bean;

import java.io.Serializable;

public class IfengLocation implements Serializable {
    // A location not found yet (new IfengLocation()) is sent as it is by the forward form, which
    // takes no null: its address and city are empty.
    private String address = "";
    private String area;
    private String city = "";
    private String country;
    private double latitude;
    private double longitude;
    private long obtainLocationTime;
    private String province;
    private String street;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setObtainLocationTime(long obtainLocationTime) {
        this.obtainLocationTime = obtainLocationTime;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
