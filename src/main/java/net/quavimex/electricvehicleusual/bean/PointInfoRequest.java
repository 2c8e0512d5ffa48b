/*
 * Request body for a collection point, extending BaseRequest with its address, coordinates,
 * organisation id and three collector identifiers, all held as strings.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * Function： 采集点信息请求体
 */

public class PointInfoRequest extends BaseRequest{
    private String addr;
    /**
     * The three collector identifiers, collectorId, collectorNo110 and collectorUuid, are kept
     * side by side; the class does not check that they match one another.
     */
    private String collectorId;
    private String collectorNo110;
    private String collectorUuid;
    /**
     * Latitude and longitude are strings, so any number format is passed on as given, and no range
     * such as -90 to 90 is checked.
     */
    private String lat;
    private String lng;
    private String orgId;

    public String getAddr() {
        return addr;
    }

    public String getCollectorId() {
        return collectorId;
    }

    public String getCollectorNo110() {
        return collectorNo110;
    }

    public String getCollectorUuid() {
        return collectorUuid;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setCollectorId(String collectorId) {
        this.collectorId = collectorId;
    }

    public void setCollectorNo110(String collectorNo110) {
        this.collectorNo110 = collectorNo110;
    }

    public void setCollectorUuid(String collectorUuid) {
        this.collectorUuid = collectorUuid;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
