/*
 * Holds one address chosen on the map, with its latitude and longitude as strings. It is
 * Serializable so it can travel as an Intent extra.
 */
package net.quavimex.electricvehicleusual.bean;

import java.io.Serializable;

/**
 * 地图选取的位置, 以 extra "locationInfo" 传递。
 */
public class LocationInfo implements Serializable {
    private String address;
    /**
     * A decimal string made with String.valueOf from a bd09ll latitude, e.g. "30.5".
     */
    private String latitude;
    private String longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
