/*
 * Serializable navigation target holding address text, a latitude and longitude as doubles that
 * default to 0 when unset, and a POI id. It has only getters.
 */
package com.lantavo.driver.mvp.model.bean;

import java.io.Serializable;

/**
 * 导航地址
 */
public class NavigationAddressBean implements Serializable {

    private String address;
    private double latitude;
    private double longitude;
    private String poiId;

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPoiId() {
        return poiId;
    }
}
