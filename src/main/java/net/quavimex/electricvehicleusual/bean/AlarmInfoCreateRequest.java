/*
 * Request body for adding a stolen e-bike record. It extends BaseRequest with five string fields,
 * each with its own getter and setter. A caller fills the alarm, bike, picture, remark and address
 * values through the setters before handing the object on, and reads them back the same way.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * Function： 添加失窃电车信息请求体
 */

public class AlarmInfoCreateRequest extends BaseRequest{
    private String alarmId;
    private String ebikeId;
    /**
     * The picture reference is kept as a plain String, and no format is checked here.
     */
    private String relevantPic;
    private String remark;
    private String stolenAddr;

    public String getAlarmId() {
        return alarmId;
    }

    public String getEbikeId() {
        return ebikeId;
    }

    public String getRelevantPic() {
        return relevantPic;
    }

    public String getRemark() {
        return remark;
    }

    public String getStolenAddr() {
        return stolenAddr;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setEbikeId(String ebikeId) {
        this.ebikeId = ebikeId;
    }

    public void setRelevantPic(String relevantPic) {
        this.relevantPic = relevantPic;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStolenAddr(String stolenAddr) {
        this.stolenAddr = stolenAddr;
    }
}
