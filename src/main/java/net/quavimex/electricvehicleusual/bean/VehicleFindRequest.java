/*
 * Holds three Strings, alarmId, foundAddr and foundRemark, each set and read only through its own
 * accessor and null until set.
 */
package net.quavimex.electricvehicleusual.bean;

public class VehicleFindRequest extends BaseRequest{
    private String foundAddr;
    private String foundRemark;

    /**
     * Declared apart from the two found fields, but handled the same way.
     */
    private String alarmId;

    public String getAlarmId() {
        return alarmId;
    }

    public String getFoundAddr() {
        return foundAddr;
    }

    public String getFoundRemark() {
        return foundRemark;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setFoundAddr(String foundAddr) {
        this.foundAddr = foundAddr;
    }

    public void setFoundRemark(String foundRemark) {
        this.foundRemark = foundRemark;
    }
}
