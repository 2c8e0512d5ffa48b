/*
 * Holds a vehicle number, a beginTime and an endTime, all as text.
 */
package net.quavimex.electricvehicleusual.bean;

public class VehicleTrackRequest extends BaseRequest{
    private String ebikeNo;
    /**
     * The time bounds are plain Strings, so the class checks neither their format nor that
     * beginTime comes before endTime.
     */
    private String beginTime;
    private String endTime;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEbikeNo() {
        return ebikeNo;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEbikeNo(String ebikeNo) {
        this.ebikeNo = ebikeNo;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
