/*
 * Plain bean that carries a destination's latitude, longitude and shop name. All three are strings
 * that are set and read back without any conversion or checks.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * 网页传来的导航目的地。
 */
public class NaviAddressInfo {
    private String lat;
    private String lng;
    private String shopName;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
